/*
 * Runs a launch as a chain where each step starts the next only when it ends: privacy consent if
 * needed, sign-in, the optional ad dialog, then MainActivity, after which this page finishes. If
 * consent is refused, the page finishes and no main screen opens. The count of live main screens
 * lives in the companion and is fed by callbacks on the Application, so every instance of this
 * page reads the same value.
 */
package com.bridazo.test

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bridazo.test.main.MainActivity
import com.bridazo.test.module.startpage.StartPageAdDialog
import com.galronor.sports.core.PrivacyPrefs
import com.galronor.sports.core.RemoteConfig
import com.galronor.sports.core.SignInHelper
import com.galronor.sports.core.UserInfoManager

/**
 * The launcher: privacy consent when it is needed, an anonymous sign-in by device id when there is
 * no user, the start-page ad when the remote switch is on, then the main screen, which gets a
 * push's jump name once. While a main screen is alive the app counts as entered and this page
 * finishes at once (the main screen hands every jump name here as well).
 */
class EnterAppActivity : HSAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before isEntered, which reads the count these callbacks keep; a repeat call
        // with the same Application returns early, so callbacks are added once.
        watchMainScreens(application)
        if (isEntered()) {
            finish()
            return
        }
        setContentView(R.layout.activity_enter_app)

        if (PrivacyPrefs.isPrivacyAccepted()) {
            signIn()
        } else {
            askPrivacyConsent()
        }
    }

    private fun askPrivacyConsent() {
        // Not cancelable, so back or an outside tap cannot skip the choice; disagree finishes the
        // page and nothing further runs.
        val dialog = AlertDialog.Builder(this)
                .setTitle(R.string.privacy_consent_title)
                .setMessage(getString(R.string.privacy_consent_message,
                        getString(R.string.terms_of_service), getString(R.string.privacy_policy)))
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_consent_agree) { _, _ ->
                    PrivacyPrefs.setPrivacyGranted()
                    signIn()
                }
                .setNegativeButton(R.string.privacy_consent_disagree) { _, _ -> finish() }
                .create()
        // Goes through showDialog so the base class dismisses it in onDestroy.
        showDialog(dialog)
    }

    /** Without a stored user, signs in anonymously; the app is entered either way (offline too). */
    private fun signIn() {
        // A stored token skips the network sign-in, and the flow goes on at once.
        if (UserInfoManager.hasToken()) {
            UserInfoManager.loadUserInfo()
            showStartPageAd()
            return
        }
        SignInHelper().signInWithDeviceId({
            showStartPageAd()
        }, {
            showStartPageAd()
        })
    }

    /** The main screen opens once the ad dialog is closed. */
    private fun showStartPageAd() {
        // The switch defaults to false when no remote value is known, so the ad shows only when it
        // is set on.
        if (isFinishing || !RemoteConfig.getBoolean("topic-7strlt3dj", "startpage_show", false)) {
            enterMainScreen()
            return
        }
        // Registered before show so the dialog's teardown cannot be missed; false limits it to
        // fragments of this manager, not their children.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is StartPageAdDialog) {
                    enterMainScreen()
                }
            }
        }, false)
        StartPageAdDialog.show(supportFragmentManager)
    }

    private fun enterMainScreen() {
        // A second trigger after finish() opens nothing, since isFinishing is then true.
        if (isFinishing) {
            return
        }
        val mainIntent = Intent(this, MainActivity::class.java)
        val functionName = intent.getStringExtra(EXTRA_KEY_FUNCTION_NAME_JUMP_TO)
        if (functionName != null) {
            mainIntent.putExtra(EXTRA_KEY_FUNCTION_NAME_JUMP_TO, functionName)
            mainIntent.putExtra(EXTRA_KEY_IS_ALI_PUSH, intent.getBooleanExtra(EXTRA_KEY_IS_ALI_PUSH, false))
            // Removed so the name is handed on once; for example, a push with a name opens
            // MainActivity with that name and its push flag.
            intent.removeExtra(EXTRA_KEY_FUNCTION_NAME_JUMP_TO)
        }
        startActivity(mainIntent)
        finish()
    }

    companion object {
        const val EXTRA_KEY_FUNCTION_NAME_JUMP_TO = "EXTRA_KEY_FUNCTION_NAME_JUMP_TO"
        const val EXTRA_KEY_IS_ALI_PUSH = "EXTRA_KEY_IS_ALI_PUSH"

        /**
         * Raised on each MainActivity creation and lowered on its destruction, so a main screen in
         * the back stack still counts.
         */
        private var mainScreens = 0
        private var watched: Application? = null

        /** Whether a main screen is alive. */
        @JvmStatic
        fun isEntered(): Boolean = mainScreens > 0

        /** Counts the main screens alive in this process. */
        private fun watchMainScreens(application: Application) {
            if (watched === application) {
                return
            }
            watched = application
            mainScreens = 0
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    if (activity is MainActivity) mainScreens++
                }

                override fun onActivityDestroyed(activity: Activity) {
                    if (activity is MainActivity) mainScreens--
                }

                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            })
        }
    }
}
