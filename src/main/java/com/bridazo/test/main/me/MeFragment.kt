/*
 * Builds the profile page. onAttach keeps the host activity and starts an ad preload, and
 * onViewCreated fills the view. The coin label starts from a stored count and then follows the
 * view model's live array. User info, observed for the view's lifecycle, switches between a named
 * profile with an avatar and a logged-out state whose shield views open the login activity. Menu
 * rows open other screens, and one row is gated by remote config. A fresh express ad is built for
 * each new view, and its chance and viewed events are reported against the fragment's visible
 * hint.
 */
package com.bridazo.test.main.me

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.tormerio.app.framework.HSApplication
import com.bridazo.test.R
import com.bridazo.test.main.FragmentContainerActivity
import com.bridazo.test.main.me.view.MeListItem
import com.bridazo.test.module.account.LoginByWeChatActivity
import com.bridazo.test.module.setting.SettingsActivity
import com.bridazo.test.view.TypefaceTextView
import com.galronor.sports.core.AcbExpressAdView
import com.galronor.sports.core.AdError
import com.galronor.sports.core.AdPreloader
import com.galronor.sports.core.AdViewBinder
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.DensityUtil
import com.galronor.sports.core.ExpressAdView
import com.galronor.sports.core.SharedPrefs
import com.galronor.sports.core.RemoteConfig
import com.galronor.sports.core.SportsViewModel
import com.galronor.sports.core.UserInfoManager

class MeFragment : Fragment() {
    /**
     * Passed to observeUserInfo as this page's identifier.
     */
    private val tag = "MeFragment"
    /**
     * Set in onAttach. getHostActivity throws UninitializedPropertyAccessException if it is called
     * before the fragment is attached.
     */
    private lateinit var activity: Activity

    companion object {

        @JvmStatic
        fun newInstance() = MeFragment()
    }

    fun getHostActivity(): Activity {
        return activity
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as Activity
        // Preloads the "MePage" placement as soon as the fragment is attached, before its view
        // exists.
        AdPreloader.preload("MePage", 1)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_me, container, false)
    }

    /**
     * The ad view is released when the fragment itself is destroyed, or when a new view replaces it
     * (setupExpressAd).
     */
    override fun onDestroy() {
        super.onDestroy()
        expressAd?.destroy()
        expressAd = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pref = SharedPrefs.getInstance(getHostActivity(), "optimizer_main_activity")
        // Falls back to 0 when the key was never written, so the label shows 0 until the live data
        // delivers.
        val coinsCount = pref.getInt("PREF_KEY_COIN_COUNT", 0)
        requireView().findViewById<TypefaceTextView>(R.id.myCoinView).text = coinsCount.toString()
        // If the view model instance is null, no observer is added and the label keeps the stored
        // count. Observing with viewLifecycleOwner removes the observer when the view is
        // destroyed.
        SportsViewModel.instance?.idsArrayLive?.observe(viewLifecycleOwner, Observer {
            it?.apply {
                // Shows the text before the first dot of element 0, so a value printed as 12.5
                // shows 12 and one printed with no dot shows whole. The array needs at least two
                // elements, or the next line throws.
                requireView().findViewById<TypefaceTextView>(R.id.myCoinView).text = this[0].toString().split(".")[0]
                // A nonzero element 1 is logged as the amount earned; for example, 5 is sent as
                // 5.0.
                if(it[1] != 0){
                    Analytics.logEvent("getcoin",it[1].toDouble())
                }

            }
        })
        // Shared by both user callbacks. An empty or null URL shows the default avatar and returns
        // before Glide is used.
        val avatarLoadCallback: (String?) -> Unit = avatarLoadCallback@{ profilePicUrl ->
            if (TextUtils.isEmpty(profilePicUrl)) {
                requireView().findViewById<ImageView>(R.id.userAvatarView)?.setImageResource(R.drawable.ic_user_default_avatar)
                return@avatarLoadCallback
            }

            if (!TextUtils.isEmpty(profilePicUrl)) {
                // Glide is bound to the application context, not to this fragment, so the load can
                // finish after the page's view is gone. The targets therefore use the nullable
                // view instead of requireView.
                Glide
                        .with(HSApplication.getContext())
                        .load(profilePicUrl)
                        .asBitmap()
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                                super.onLoadFailed(e, errorDrawable)
                                // On failure the default avatar replaces whatever was shown
                                // before.
                                view?.findViewById<ImageView>(R.id.userAvatarView)?.setImageResource(R.drawable.ic_user_default_avatar)
                            }

                            override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                                // The bitmap is cropped to a circle before display (not once the
                                // page's view is gone).
                                view?.findViewById<ImageView>(R.id.userAvatarView)?.setImageBitmap(DensityUtil.toCircleBitmap(resource))
                            }
                        })
            }
        }

        val userInfoCallback: (userInfo: UserInfoManager.UserInfo) -> Unit = userInfoCallback@ { userInfo ->
            requireView().findViewById<View>(R.id.shield_view).visibility = View.GONE
            requireView().findViewById<View>(R.id.shield_view_bottom).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.userNameView).text = userInfo.nickName
            avatarLoadCallback(userInfo.profilePicUrl)
        }
        val loggedOutCallback: () -> Unit = loggedOutCallback@{
            // For a logged-out user both shields are shown again, the nickname is reset to the
            // default string, and passing null sets the default avatar.
            requireView().findViewById<View>(R.id.shield_view).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.shield_view_bottom).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.userNameView).text = getHostActivity().getString(R.string.default_nick_name)
            avatarLoadCallback(null)
        }
        // Registers both callbacks under viewLifecycleOwner with the page tag; UserInfoManager
        // decides which one runs and when.
        UserInfoManager.observeUserInfo(viewLifecycleOwner, userInfoCallback, loggedOutCallback, tag)
        // The remote flag defaults to false, so the health row stays hidden unless the config
        // delivers true.
        if (RemoteConfig.getBoolean("topic-7qkb3x4yw", "if_tab", false)) {
            requireView().findViewById<MeListItem>(R.id.health)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<MeListItem>(R.id.health)?.visibility = View.GONE
        }
        requireView().findViewById<MeListItem>(R.id.health)?.setOnClickListener {
            FragmentContainerActivity.start(getHostActivity())
        }

        requireView().findViewById<MeListItem>(R.id.stepRecord)?.setOnClickListener {
            Analytics.logEvent("MePage_WalkDetail_Button_Clicked")
            getHostActivity().startActivity(Intent(getHostActivity(), StepRecorderActivity::class.java))
        }

        requireView().findViewById<MeListItem>(R.id.feedBack)?.setOnClickListener {
            getHostActivity().startActivity(Intent(getHostActivity(), FeedbackActivity::class.java))
        }

        requireView().findViewById<MeListItem>(R.id.raiders)?.setOnClickListener {
            getHostActivity().startActivity(Intent(getHostActivity(), RaidersActivity::class.java))
        }

        requireView().findViewById<MeListItem>(R.id.settings)?.setOnClickListener {
            Analytics.logEvent("MePage_Setting_Clicked")
            getHostActivity().startActivity(Intent(getHostActivity(), SettingsActivity::class.java))
        }

        // Must run once the view exists, since setupExpressAd reaches expressAdLayout through
        // requireView.
        setupExpressAd()
        requireView().findViewById<View>(R.id.shield_view).visibility = View.VISIBLE
        // Tapping either shield opens the login activity and logs the same event with Page set to
        // MePage.
        requireView().findViewById<View>(R.id.shield_view).setOnClickListener {
            val loginIntent = Intent(getHostActivity(), LoginByWeChatActivity::class.java)
            this.startActivity(loginIntent)
            Analytics.logEvent("Shield_View_Clicked", "Page", "MePage")
        }

        requireView().findViewById<View>(R.id.shield_view_bottom).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.shield_view_bottom).setOnClickListener {

            val loginIntent = Intent(getHostActivity(), LoginByWeChatActivity::class.java)
            this.startActivity(loginIntent)
            Analytics.logEvent("Shield_View_Clicked", "Page", "MePage")
        }
    }

    /**
     * Readable from outside the fragment, but replaced only in setupExpressAd and cleared only in
     * onDestroy.
     */
    var expressAd: ExpressAdView? = null
        private set
    /**
     * Records that the ad reported a view, even while the page was hidden, so the viewed events
     * can be sent later.
     */
    private var adViewed: Boolean = false
    /**
     * Limits the chance event to once per fragment instance.
     */
    private var chanceReported: Boolean = false

    fun setupExpressAd() {

        // Destroying the previous ad first leaves one live ad when a new view is set up after the
        // old one was destroyed.
        expressAd?.destroy()
        expressAd = ExpressAdView(getHostActivity(), "MePage", false)

        expressAd?.apply {
            // Maps the native layout's child ids to the ad's title, subtitle, icon, action button,
            // main image and corner slot.
            val customAdViewBinder: AdViewBinder = AdViewBinder(R.layout.acb_expressad_native_layout)
            customAdViewBinder.apply {
                setSubtitleId(R.id.ad_subtitle)
                setTitleId(R.id.ad_title)
                setIconId(R.id.ad_icon)
                setActionId(R.id.ad_call_to_action)
                setPrimaryViewId(R.id.ad_cover_img)
                setCornerId(R.id.ad_conner)
            }
            setCustomLayout(customAdViewBinder)
            setAutoSwitchAd(0)
            setBackgroundResource(R.drawable.express_ad_bg)
            setExpressAdViewListener(object : ExpressAdView.ExpressAdViewListener {
                override fun onAdClicked() {
                    // Each click reloads the ad, so the slot gets a new ad after every click, and
                    // logs the click under three event names.
                    expressAd?.loadAd()
                    Analytics.logEvent("Ad_Express_Clicked", "Entrance", "MyPage")
                    Analytics.logEvent("express_click")
                    Analytics.logTopicEvent("topic-7pgcyi00v", "ad_express_clicked")

                }

                override fun onAdViewed() {
                    // Set even when the page is hidden. In that case the viewed events wait for
                    // setUserVisibleHint to send them.
                    adViewed = true
                    if (userVisibleHint) {
                        Analytics.logEvent("Ad_Express_Viewed", "Entrance", "MyPage")
                        Analytics.logEvent("express_show")
                        Analytics.logTopicEvent("topic-7pgcyi00v", "ad_express_viewed")

                    }
                }
            })
            setAcbExpressAdListener(object : AcbExpressAdView.AcbExpressAdListener {
                override fun onAdSizeChanged(acbExpressAdView: AcbExpressAdView, ratio: Float) {

                }

                override fun onAdFailed(acbExpressAdView: AcbExpressAdView, error: AdError?) {
                    // Failures without an error object are not logged.
                    if (null != error) {
                        Analytics.logEvent("Ad_Express_Failed", "Reason", error.message)
                    }
                }

            })
            val adContainer: RelativeLayout = requireView().findViewById(R.id.expressAdLayout)
            adContainer.visibility = View.VISIBLE
            // Clearing the container first keeps ad views from piling up when this runs again on
            // the same layout.
            adContainer.removeAllViews()
            adContainer.addView(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            AdPreloader.preload("MePage")
            loadAd()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // On the first true hint, logs the ad chance once. If an ad was already viewed while the
        // page was hidden, it also sends the postponed viewed events.
        if (isVisibleToUser && !chanceReported) {
            chanceReported = true
            Analytics.logEvent("Ad_Express_Chance", "Entrance", "MyPage")
            Analytics.logTopicEvent("topic-7pgcyi00v", "ad_express_chance")

            if (adViewed) {
                Analytics.logEvent("Ad_Express_Viewed", "Entrance", "MyPage")
                Analytics.logEvent("express_show")
                Analytics.logTopicEvent("topic-7pgcyi00v", "ad_express_viewed")

            }
        }
    }

}
