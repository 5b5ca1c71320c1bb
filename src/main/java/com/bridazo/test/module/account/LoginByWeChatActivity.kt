/*
 * Shows a login screen that confirms the package com.tencent.mm is installed, starts sign-in, and
 * returns RESULT_OK to the caller once a user arrives. onCreate places the layout under the status
 * bar, builds the agreement text with two tappable links, and registers a UserInfoManager
 * observer. That observer's first callback stores the token and finishes with RESULT_OK, while its
 * other two callbacks only hide the progress bar. The login button shows the progress bar and
 * calls SignInHelper, whose success callback finishes with RESULT_OK and whose failure callback
 * clears userInfoLiveData and hides the bar.
 */
package com.bridazo.test.module.account

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableString
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.updatePadding

import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.module.about.PrivacyPolicyActivity
import com.bridazo.test.module.about.TermsOfServiceActivity
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.SignInHelper
import com.galronor.sports.core.ScratchCardManager
import com.galronor.sports.core.StatusBarUtils
import com.galronor.sports.core.UserInfoManager
import com.galronor.sports.core.TokenManager
import kotlinx.android.synthetic.main.activity_login_by_we_chat.*

class LoginByWeChatActivity : HSAppCompatActivity() {

    // Passed as the last argument to observeUserInfoByLoginType.
    val logTag = "LoginByWeChat_Activity"
    
    // Formats login_privacy_policy_desc_text with the terms title first and the privacy title
    // second. It then finds each title in the result and gives its range three spans: an
    // underline, a click handler and the primary_black_50_transparent color.
    fun initPolicyText() {
        val privacyPolicy = resources.getString(R.string.privacy_policy)
        val termsOfService = resources.getString(R.string.terms_of_service)
        val privacyPolicyServiceSpanableText = resources.getString(
            R.string.login_privacy_policy_desc_text,
            termsOfService,
            privacyPolicy
        )

        val spannableString = SpannableString(privacyPolicyServiceSpanableText)

        // indexOf returns the first match; for example, a 14-character title found at index 30
        // gives the range 30 to 44, end exclusive. If the title is missing from the formatted
        // text, the range falls back to start at 0, so the opening characters get styled instead.
        val privacyPolicyStart = privacyPolicyServiceSpanableText.indexOf(privacyPolicy).takeIf {
            it != -1
        } ?: 0

        // With SPAN_EXCLUSIVE_EXCLUSIVE, the span covers start up to but not including end and
        // does not grow when text is inserted at either edge.
        val privacyPolicyEnd = privacyPolicyStart + privacyPolicy.length

        spannableString.setSpan(
            UnderlineSpan(),
            privacyPolicyStart,
            privacyPolicyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // CLEAR_TOP together with SINGLE_TOP brings an existing PrivacyPolicyActivity back to the
        // front and removes the activities above it, rather than stacking a second copy.
        val privacyPolicyClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                val privacyPolicyIntent =
                        Intent(this@LoginByWeChatActivity, PrivacyPolicyActivity::class.java)
                // Assigning flags replaces any earlier flags, and addFlags then ORs SINGLE_TOP on
                // top of them.
                privacyPolicyIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                privacyPolicyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(privacyPolicyIntent)
            }
        }
        spannableString.setSpan(
            privacyPolicyClickableSpan,
            privacyPolicyStart,
            privacyPolicyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    this,
                    R.color.primary_black_50_transparent
                )
            ),
            privacyPolicyStart,
            privacyPolicyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // This uses the same lookup and fallback as the privacy title, so if both titles are
        // missing, both ranges start at 0 and overlap.
        val termsOfServiceStart =
                privacyPolicyServiceSpanableText.indexOf(termsOfService).takeIf {
                    it != -1
                } ?: 0
        val termsOfServiceEnd = termsOfServiceStart + termsOfService.length
        spannableString.setSpan(
            UnderlineSpan(),
            termsOfServiceStart,
            termsOfServiceEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val termsOfServiceClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                val termsOfServiceIntent =
                    Intent(this@LoginByWeChatActivity, TermsOfServiceActivity::class.java)
                termsOfServiceIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                termsOfServiceIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(termsOfServiceIntent)
            }
        }

        spannableString.setSpan(
            termsOfServiceClickableSpan,
            termsOfServiceStart,
            termsOfServiceEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    this,
                    R.color.primary_black_50_transparent
                )
            ),
            termsOfServiceStart,
            termsOfServiceEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the links would
        // be styled but would not respond. The transparent highlight hides the colored box shown
        // while a link is pressed.
        loginPrivacyAgreementView.text = spannableString
        loginPrivacyAgreementView.movementMethod = LinkMovementMethod.getInstance()
        loginPrivacyAgreementView.highlightColor =
            ContextCompat.getColor(this, android.R.color.transparent)
    }

    // Reports RESULT_CANCELED when the user backs out; it is set after super, which has already
    // begun finishing the activity.
    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_by_we_chat)

        // Runs on every onCreate, including recreation after a configuration change, so the page
        // view can be logged more than once.
        Analytics.logEvent("WechatLogin_Page_Viewed")

        StatusBarUtils.makeStatusBarTransparent(this)

        StatusBarUtils.tintStatusBar(this, 44, 0)

        // Adds the status bar height to the existing top padding rather than replacing it, so the
        // layout's own padding is kept and the content starts below the bar.
        rootLayout.updatePadding(
                top = rootLayout.paddingTop + StatusBarUtils.getStatusBarHeight(this)
        )

        initPolicyText()

        closeView.setOnClickListener {
            Analytics.logEvent("WechatLogin_CloseButton_Clicked")
            finish()
        }

        // The observer is bound to this activity as its owner; only the first callback receives a
        // user, and the other two just hide the progress bar.
        UserInfoManager.observeUserInfoByLoginType(
            this,
            {
                // Stores the token, shows the card for "Login" and logs the event before the
                // activity finishes with RESULT_OK.
                TokenManager.setToken(it.userToken)
                ScratchCardManager.INSTANCE.showCard("Login")
                Analytics.logEvent("WechatLogin_Enabled")
                progressbarView.visibility = View.GONE
                setResult(Activity.RESULT_OK)
                finish()
            },
            {
                progressbarView.visibility = View.GONE
            },
            {
                progressbarView.visibility = View.GONE
            },
            logTag
        )
        loginButton.setOnClickListener {
            try {
                // If the package is not installed, getApplicationInfo throws
                // NameNotFoundException, so in that case the catch shows the no_wechat toast and
                // the handler returns before any sign-in starts.
                val applicationInfo = packageManager.getApplicationInfo("com.tencent.mm",
                        PackageManager.GET_META_DATA
                )
                if (applicationInfo == null) {
                        Toast.makeText(this, R.string.no_wechat, Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            } catch (e: Exception) {
                Toast.makeText(this, R.string.no_wechat, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            Analytics.logEvent("WechatLogin_LoginButton_Clicked")
            // Once shown here, the progress bar is hidden only by the failure callback below or by
            // one of the observer callbacks.
            progressbarView.visibility = View.VISIBLE
            // The success callback finishes without hiding the bar. The failure callback sets
            // userInfoLiveData to null, which notifies its active observers, and hides the bar so
            // the user can try again.
            SignInHelper().signInIfNeeded({
                setResult(Activity.RESULT_OK)
                finish()
            }, {
                UserInfoManager.userInfoLiveData.value = null
                progressbarView.visibility = View.GONE
            })
        }
    }
}
