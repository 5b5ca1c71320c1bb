/*
 * Hosts the app's main screen: a bottom tab bar over a view pager, bonus cash widgets, coin
 * balance refreshes and jumps requested through an intent extra. onCreate publishes the shared
 * SportsViewModel, builds the tabs and widgets, and then waits for user info before it starts
 * sync, tasks, promotions and the scratch card. onResume checks step permissions before it queries
 * the wallet and rolls over the daily step stats. Tabs and widgets react to LiveData reached
 * through the static SportsViewModel.instance, so their observers attach only if that reference is
 * set first. Jumps come in through EXTRA_KEY_FUNCTION_NAME_JUMP_TO in both onCreate and
 * onNewIntent, and an app-wide lifecycle callback records the names of the last two resumed
 * activities.
 */
package com.bridazo.test.main

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.collection.ArraySet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.eldaro.mvp.entry.QuizEntryActivity
import com.bridazo.test.EnterAppActivity
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.achievement.AchievementActivity
import com.bridazo.test.achievement.AchievementFragment
import com.bridazo.test.achievement.data.AchievementProvider
import com.bridazo.test.footsteprecorder.FootstepRecorderProvider
import com.bridazo.test.main.me.MeFragment
import com.bridazo.test.main.news.NewsActivity
import com.bridazo.test.main.walk.WalkFragment
import com.bridazo.test.main.walk.bonusdialog.BonusDrawCashDialogFragment
import com.bridazo.test.main.widget.BonusCashWidgetView
import com.bridazo.test.main.widget.BottomTabView
import com.bridazo.test.module.bytepower.wallet.WalletAgency
import com.bridazo.test.module.challengegame.ChallengeGameActivity
import com.bridazo.test.module.crosspromotion.PromotionManager
import com.bridazo.test.module.permission.StepPermissionRequestActivity
import com.bridazo.test.module.prizewheel.fragment.PrizeWheelFragment
import com.bridazo.test.module.setting.SettingProvider
import com.galronor.sports.core.AchievementSettings
import com.galronor.sports.core.AdPreloader
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.AuthorizationState
import com.galronor.sports.core.CheckInManager
import com.galronor.sports.core.DateUtil
import com.galronor.sports.core.InterstitialAdPreloader
import com.galronor.sports.core.BonusProgress
import com.galronor.sports.core.SharedPrefs
import com.galronor.sports.core.QuizHost
import com.galronor.sports.core.RemoteConfig
import com.galronor.sports.core.RewardVideoAd
import com.galronor.sports.core.ScratchCardManager
import com.galronor.sports.core.SportsViewModel
import com.galronor.sports.core.StartupInitializer
import com.galronor.sports.core.StatusBarUtils
import com.galronor.sports.core.StepCounter
import com.galronor.sports.core.StepDataPublisher
import com.galronor.sports.core.SyncManager
import com.galronor.sports.core.SyncResultHandler
import com.galronor.sports.core.TokenManager
import com.galronor.sports.core.UserInfoManager
import com.galronor.sports.core.UserStatusHelper
import com.galronor.sports.core.UserTaskLoader
import kotlinx.android.synthetic.main.activity_main.*
import net.appcloudbox.AcbAds

class MainActivity : HSAppCompatActivity() {

    /**
     * Lets a fragment hear when the health tab is tapped again while it is already selected; only
     * one callback is kept, and a later setTabCallback replaces it.
     */
    interface HealthTabCallback {
        fun onHealthTabReselected()
    }

    /**
     * Main-screen preferences; this stays null until onResume gets past the permission check, so
     * any write through it before then is skipped.
     */
    var prefs: SharedPrefs? = null
    private lateinit var lifecycleCallbacks: Application.ActivityLifecycleCallbacks
    private var tabCallback: HealthTabCallback? = null

    fun setTabCallback(callback: HealthTabCallback) {
        tabCallback = callback
    }

    /**
     * Exits only on a second back press within 2000 ms of the first: the first press shows a toast
     * and sets the flag, and a delayed post clears the flag again.
     */
    override fun onBackPressed() {

        if (backPressedOnce) {
            super.onBackPressed()
        } else {
            backPressedOnce = true
            Toast.makeText(this, R.string.common_back_pressed, Toast.LENGTH_SHORT).show()
            Handler(mainLooper).postDelayed({
                backPressedOnce = false
            }, 2000)
        }

    }

    private var backPressedOnce: Boolean = false
    private val logTag = "main_MainActivity"
    /**
     * Simple names that are compared with recentActivityNames when this activity resumes.
     */
    private val allowedActivityNames: HashSet<String> = hashSetOf(
            "",
            "MainActivity",
            "OpenCheckInReminderActivity",
            "EnterAppActivity",
            "ReceiveResultActivity",
            "CoinRewardActivity",
            "LoginByWeChatActivity",
            "RewardRedPacketActivity",
            "RewardVideoActivity",
            "StepPermissionRequestActivity"
    )

    /**
     * The last two activity simple names passed to recordActivityName, with the oldest at index 0.
     */
    private val recentActivityNames: ArrayList<String> = ArrayList(2)

    private val syncListener = object : SyncManager.SyncListener {
        override fun onSyncResult(success: Boolean) {
            // The result may come on any thread; the handler runs on the main one.
            Handler(Looper.getMainLooper()).post {
                SyncResultHandler.handle(success, this@MainActivity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Seeds the name history with this activity before the lifecycle callback starts adding
        // names to it.
        recordActivityName(MainActivity::class.java.simpleName)
        // Must run early, because onDestroy unregisters the lateinit callback that is set here.
        registerLifecycleCallbacks()

        AcbAds.getInstance().u(this)

        // The view model has to be published to SportsViewModel.instance before setupBottomTabs
        // and setupBonusWidgets run, because their observers are attached through that reference
        // and are skipped while it is null.
        val viewModel = ViewModelProviders.of(this).get(SportsViewModel::class.java)
        SportsViewModel.instance = viewModel//activity created, transmitting view model

        UserInfoManager.loadUserInfo()

        RewardVideoAd.listener = ConfigListener

        StartupInitializer().start()

        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.tintStatusBar(this, 44, 0)

        setupBottomTabs()
        setupBonusWidgets()

        handleJumpIntent()

        // Each time user info arrives, this adds the sync listener, starts sync, stores the token,
        // reloads tasks and promotions and fetches the scratch card; ResetUserAction is passed
        // alongside as the reset action.
        UserInfoManager.observeUserInfo(this, { userInfo ->
            SyncManager.getInstance().addListener(syncListener)
            SyncManager.getInstance().start()
            TokenManager.setToken(userInfo.userToken)
            UserTaskLoader.load()

            PromotionManager.getInstance().refresh()

            UserStatusHelper.onUserInfo(userInfo)
            // The scratch card module starts with the signed-in user.
            ScratchCardManager.INSTANCE.loadScratchCard()

        }, ResetUserAction, logTag)

        // Promotions are also refreshed once here, without waiting for user info.
        PromotionManager.getInstance().refresh()

        applySettingsDefaults()

        Analytics.logEvent("MainCoinConfig", "ConfigId", UserInfoManager.getConfigId().toString())

    }

    /** The cash bonus widgets: shown while the bonus is on; the cash widget opens the balance. */
    private fun setupBonusWidgets() {
        // The widget keeps a reference to this activity; a click opens the draw-cash dialog with
        // the widget's current cash amount passed as KEY_TOTAL.
        val cashWidget = findViewById<BonusCashWidgetView>(R.id.bonusCashWidget)
        cashWidget.activity = this
        cashWidget.setOnClickListener {
            BonusDrawCashDialogFragment().apply { arguments = Bundle().apply { putFloat("KEY_TOTAL", cashWidget.cash) } }
                    .show(supportFragmentManager, "bonusDrawCashDialogFragment")
        }
        // The countdown widget copies the cash widget's visibility, so both show or hide together;
        // a null value hides them just as false does, and the amount text is reset from
        // BonusProgress on every change.
        SportsViewModel.instance?.visibleLive?.observe(this, Observer { enabled ->
            cashWidget.visibility = if (enabled == true) View.VISIBLE else View.GONE
            findViewById<View>(R.id.countdownBonusWidget).visibility = cashWidget.visibility
            cashWidget.setText("¥" + BonusProgress.getTotal())
        })
    }

    /**
     * Passed to observeUserInfo as the reset action; it hands a default-constructed UserInfo to
     * UserStatusHelper.
     */
    object ResetUserAction : () -> Unit {
        override fun invoke() {
            UserStatusHelper.onUserInfo(UserInfoManager.UserInfo())
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the selection state held on the static view model, so that a new main screen does
        // not start with the old selection or action.
        SportsViewModel.selectedIds.clear()
        SportsViewModel.instance?.actionLive?.value = null
        SportsViewModel.instance?.selectedLive?.value = null

        // Undoes the listener and lifecycle registrations made while this activity was alive.
        SyncManager.getInstance().removeListener(syncListener)
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent must replace the stored one first, because handleJumpIntent reads the
        // jump extra from getIntent.
        setIntent(intent)
        handleJumpIntent()
    }

    override fun onResume() {
        super.onResume()

        // These ad slots are preloaded on every resume, even when the permission screen is about
        // to open.
        AdPreloader.preload("ResultCard", 1);
        AdPreloader.preload("CardDouble", 1);
        InterstitialAdPreloader.preload(1, "CloseResult");

        // Without step permissions, the permission screen opens and the rest of resume is skipped:
        // the prefs setup, the wallet query and the daily stats. They run on a later resume that
        // passes this check.
        if (!AuthorizationState.hasRequiredPermissions()) {
            val intent = Intent(this, StepPermissionRequestActivity::class.java)
            startActivity(intent)
            return
        }

        prefs = SharedPrefs.getInstance(this, "optimizer_main_activity")

        WalletAgency.getInstance().queryCoins(object : WalletAgency.QueryCallback {
            override fun onFail(errorCode: Int) {
            }

            override fun onSuccess(balance: WalletAgency.Balance?) {
                // idsArrayLive holds [coin balance, change since the last query]. For example, a
                // stored 120 and a new balance of 150 give [150, 30]. When nothing is stored yet,
                // or the stored balance is 0, the change is forced to 0, so the first query shows
                // no gain.
                val lastCoinCount = SportsViewModel.instance?.idsArrayLive?.value?.get(0) ?: 0
                var changeCount = (balance?.coins ?: 0) - lastCoinCount
                if (lastCoinCount == 0) {
                    changeCount = 0
                }
                SportsViewModel.instance?.idsArrayLive?.value = arrayOf((balance?.coins
                        ?: 0), changeCount)
                prefs?.putInt("PREF_KEY_COIN_COUNT", balance?.coins ?: 0)
            }

        })

        // The tab listener reports a page view only when the tab changes, so the page showing on
        // resume is reported here from its tab's tag.
        val currentPageTag = (bottomTabLayout?.getTabAt(viewPager.currentItem))?.customView?.tag
        trackPageView(currentPageTag)

        initDailyStats()

        AdPreloader.preload("Crossword", 1);

        UserStatusHelper.onPageResumed()

    }

    override fun onStop() {
        super.onStop()

        val isVisible = SportsViewModel.instance?.visibleLive?.value
        if (isVisible != null) {
            AchievementSettings.saveVisibleState(isVisible)
        }

    }

    fun getTabCallback(): HealthTabCallback? {
        return tabCallback
    }

    /**
     * Runs the action named by the jump extra, then forwards the same name to EnterAppActivity,
     * even for names with no branch below. A missing or empty name does nothing.
     */
    fun handleJumpIntent() {
        val functionName = intent.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO")
        if (TextUtils.isEmpty(functionName)) {
            return
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        when (functionName) {
            "Video" -> {
                selectVideoTab()
            }
            "Achievement" -> {
                // With achievements off, no achievement tab exists, so the standalone achievement
                // screen opens instead.
                if (AchievementSettings.isEnabled()) {
                    selectAchievementTab()
                } else {
                    val startIntent = Intent(this, AchievementActivity::class.java)
                    startActivity(startIntent)
                }
            }
            "DailyNews" -> {
                startActivity(Intent(this, NewsActivity::class.java))
            }
            "Quiz" -> {
                QuizHost.instance.showQuiz()
            }
            "LotteryWheel" -> {
                FragmentContainerActivity.startWheel(this)
            }
            "Health" -> {
                selectHealthTab()
            }
            "MainPage" -> {
                Analytics.logEvent("Toggle_Clicked")
            }
            "FullHourCoin" -> {
                // Dismisses the notification with this id before switching to the first page.
                notificationManager.cancel(860003)

                // Page 0 is the walk tab, since setupBottomTabs always adds it first.
                findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0, false)

                Analytics.logEvent("PushNotification_Clicked")
            }
            "ChallengeGame" -> {
                notificationManager.cancel(860004)
                startActivity(Intent(this, ChallengeGameActivity::class.java))
                Analytics.logEvent("Challenge_Push_Clicked")
            }
        }
        val enterIntent = Intent(this@MainActivity, EnterAppActivity::class.java)
        enterIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", functionName)
        startActivity(enterIntent)
        // The extras are removed so that a later call on this same intent does not repeat the jump
        // or the push event.
        intent.removeExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO")
        //ali push analysis
        if (intent.getBooleanExtra("EXTRA_KEY_IS_ALI_PUSH", false)) {
            Analytics.logTopicEvent("topic-7pgcr884p", "push_jump")

            intent.removeExtra("EXTRA_KEY_IS_ALI_PUSH")
        }

    }


    /**
     * Falls back to a standalone scratch screen when no tab is tagged TAG_SCRATCH, which holds for
     * every tab that setupBottomTabs builds.
     */
    fun selectScratchTab() {
        if (!selectTabByTag("TAG_SCRATCH")) FragmentContainerActivity.startScratch(this)
    }

    /**
     * When no tab carries the tag, the current page is left unchanged and false is returned.
     */
    fun selectTabByTag(tagStr: String): Boolean {

        // Returns false before the tabs exist, so callers fall back to their standalone screens.
        if (bottomTabLayout == null) {
            return false
        }

        for (i in 0 until bottomTabLayout.tabCount) {

            val tab = bottomTabLayout?.getTabAt(i) ?: continue

            // Tabs are matched by the tag given to each BottomTabView, so the index found follows
            // whichever optional tabs were added.
            if (tagStr == tab.customView?.tag) {
                viewPager?.currentItem = i
                return true
            }
        }
        return false
    }

    /**
     * No tab built in setupBottomTabs carries TAG_VIDEO, so this opens the short-video screen
     * through FragmentContainerActivity.
     */
    fun selectVideoTab() {
        if (!selectTabByTag("TAG_VIDEO")) FragmentContainerActivity.startShortVideo(this)
    }

    /**
     * Logs nothing unless user info is valid and a tag is given. A known tag logs PageViewed with
     * its page name and then a per-page event, while an unknown tag returns before either.
     */
    fun trackPageView(tag: Any?) {

        if (UserInfoManager.isUserInfoValid() && tag != null) {
            val analyticsEventTag = when {
                tag == "TAG_WALK" -> {
                    Analytics.logEvent("PageViewed", "Page", "WalkPage")
                    "WalkPage_Viewed"
                }
                tag == "TAG_ACHIEVEMENT" -> {
                    Analytics.logEvent("PageViewed", "Page", "AchievementPage")
                    "AchievementPage_Viewed"
                }
                tag == "TAG_VIDEO" -> {
                    Analytics.logEvent("PageViewed", "Page", "ShortVideoPage")
                    "ShortVideo_Viewed"
                }
                tag == "TAG_HEALTH" -> {
                    Analytics.logEvent("PageViewed", "Page", "HealthPage")
                    "HealthPage_Viewed"
                }
                tag == "TAG_WHEEL" -> {
                    Analytics.logEvent("PageViewed", "Page", "PrizeWheelPage")
                    "PrizeWheelPage_Viewed"
                }
                tag == "TAG_ME" -> {
                    Analytics.logEvent("PageViewed", "Page", "MePage")
                    "MePage_Viewed"
                }
                else -> {
                    return
                }

            }
            Analytics.logEvent(analyticsEventTag)

        }

    }

    /**
     * Keeps a window of two: with [A, B] stored, adding C drops A and leaves [B, C].
     */
    private fun recordActivityName(name: String) {
        if (recentActivityNames.size >= 2) {
            recentActivityNames.removeAt(0)
        }
        recentActivityNames.add(name)
    }

    // Refreshes today's step data once the last recorded footstep is no longer from today
    fun initDailyStats() {
        // The same step count is saved, reported and passed to achievements, while the publisher
        // gets the raw sensor count instead.
        if (!DateUtil.isToday(FootstepRecorderProvider.timeLastFootstepHappen)) {
            val todaysSteps = StepCounter.getTodaySteps()
            FootstepRecorderProvider.saveStepCountHistory(todaysSteps)
            FootstepRecorderProvider.reportStepCount(todaysSteps)
            AchievementProvider.updateSteps(todaysSteps)
            StepDataPublisher.publish(FootstepRecorderProvider.sensorCurrentCount)
            // The day is recorded, so later resumes today do not add it again.
            FootstepRecorderProvider.setTimeLastFootstepHappen()
        }
    }

    /**
     * Builds two to four tabs: walk is always first and me always last, with achievement and wheel
     * in between only when their settings are on. fragments and tabs are filled in the same order,
     * so index i of each belongs to the same tab.
     */
    fun setupBottomTabs() {

        val walkTab = BottomTabView(this, getString(R.string.bottom_tab_title_walk), R.drawable.ic_bottom_walk_selected, R.drawable.ic_bottom_walk_unselected, "TAG_WALK")

        val achievementTab = BottomTabView(this, getString(R.string.bottom_achievement_title), R.drawable.svg_main_bottom_button_achievement_green, R.drawable.svg_main_bottom_button_achievement, "TAG_ACHIEVEMENT")

        val lotteryWheelTab = BottomTabView(this, getString(R.string.bottom_wheel_title), R.drawable.ic_bottom_wheel_selected, R.drawable.ic_bottom_wheel_unselected, "TAG_WHEEL")

        val meTab = BottomTabView(this, getString(R.string.bottom_tab_title_me), R.drawable.ic_bottom_me_selected, R.drawable.ic_bottom_me_unselected, "TAG_ME")

        val fragments = ArrayList<Fragment>()
        val tabs = ArrayList<BottomTabView>()

        fragments.add(WalkFragment.newInstance())
        tabs.add(walkTab)

        //achievement on/off
        if (AchievementSettings.isEnabled()) {
            fragments.add(AchievementFragment.newInstance())
            tabs.add(achievementTab)
        }

        //wheel
        if (RemoteConfig.getBoolean("topic-7qkb3x4yw", "if_tab", false)) {
            fragments.add(PrizeWheelFragment.newInstance())
            tabs.add(lotteryWheelTab)
        }
        fragments.add(MeFragment.newInstance())
        tabs.add(meTab)

        // Set to the page count so that all pages stay attached while the user switches tabs.
        viewPager.offscreenPageLimit = fragments.size

        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount() = fragments.size

            override fun getItem(position: Int) = fragments[position]
        }

        // setupWithViewPager creates one tab per adapter page, in order, which is why tabs[i] can
        // serve as tab i's custom view.
        bottomTabLayout.setupWithViewPager(viewPager)
        for (i in 0 until bottomTabLayout.tabCount) {
            val tab = bottomTabLayout.getTabAt(i) ?: return
            tab.setCustomView(tabs[i])
        }

        // The selected look is applied directly here, because the selection listener is added
        // further down and does not report the first tab.
        tabs[0].select()

        // Walk tab tip: before today's check-in it shows the check-in text. After the check-in,
        // the receivable tip shows while selectedLive holds at least one item and is hidden
        // otherwise.
        SportsViewModel.instance?.choicesLive?.observe(this, Observer {
            if (CheckInManager.hasCheckedToday()) {
                if ((SportsViewModel.instance?.selectedLive?.value?.size ?: 0) > 0) {
                    walkTab.setTip(getString(R.string.bottom_tab_tip_receivable), R.drawable.bg_main_bottom_tab_tip)
                } else {
                    (walkTab.getChildView(R.id.tabTipTextView) as TextView).visibility = View.GONE
                }
            } else {
                walkTab.setTip(getString(R.string.text_check_in), R.drawable.bg_main_bottom_tab_tip)
                (walkTab.getChildView(R.id.tabTipTextView) as TextView).visibility = View.VISIBLE
            }

        })

        bottomTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.customView as? BottomTabView)?.deselect()
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A selected tab without a custom view is ignored; any custom view here is one of
                // the BottomTabViews set above.
                val tabView = (tab?.customView ?: return) as BottomTabView
                tabView.select()

                when (tabView.tag) {
                    "TAG_WALK" -> {
                        // Returning to the walk tab refreshes the balance with a change of 0, so
                        // this refresh never shows a gain, unlike the query in onResume.
                        WalletAgency.getInstance().queryCoins(object : WalletAgency.QueryCallback {
                            override fun onFail(errorCode: Int) {
                            }

                            override fun onSuccess(balance: WalletAgency.Balance?) {
                                Log.d(logTag, "query success, coins left: ${balance?.coins}")
                                SportsViewModel.instance?.idsArrayLive?.value = arrayOf((balance?.coins
                                        ?: 0), 0)
                                prefs?.putInt("PREF_KEY_COIN_COUNT", balance?.coins ?: 0)
                            }

                        })
                    }
                    "TAG_WHEEL" -> {
                        Analytics.logTopicEvent("topic-7qkb3x4yw", "wheel_from_tab")
                    }
                }


                trackPageView(tabView.tag)

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Only a reselected tab tagged TAG_HEALTH reaches the callback; other tags do
                // nothing.
                val tabTag = tab?.customView?.tag ?: return

                if (tabTag == "TAG_HEALTH") {
                    getTabCallback()?.onHealthTabReselected()
                }

            }
        })

        SportsViewModel.instance?.selectedLive?.observe(this, Observer<ArraySet<Int>> {
            // While the walk tab shows the check-in tip, it is left as it is.
            if (walkTab.getChildView(R.id.tabTipTextView)?.visibility == View.VISIBLE &&
                    TextUtils.equals((walkTab.getChildView(R.id.tabTipTextView) as TextView).text, getString(R.string.text_check_in))) {
            } else {
                // Otherwise the receivable tip follows the selection size: it shows for one or
                // more items and is hidden for none or null.
                if (it?.size ?: 0 > 0) {
                    walkTab.setTip(getString(R.string.bottom_tab_tip_receivable), R.drawable.bg_main_bottom_tab_tip)
                } else {
                    (walkTab.getChildView(R.id.tabTipTextView) as TextView).visibility = View.GONE
                }
            }
        })

        // Clears the padding on each tab's parent view so the custom views fill their tabs.
        for (i in 0 until bottomTabLayout.tabCount) {
            val childView = tabs[i].parent as ViewGroup

            childView.setPadding(0, 0, 0, 0)
        }

    }

    /**
     * Returns whether an achievement tab was found; unlike the other select methods, this one has
     * no fallback screen.
     */
    fun selectAchievementTab() = selectTabByTag("TAG_ACHIEVEMENT")

    /**
     * No tab built in setupBottomTabs carries TAG_HEALTH, so this opens FragmentContainerActivity
     * through start.
     */
    fun selectHealthTab() {
        if (!selectTabByTag("TAG_HEALTH")) FragmentContainerActivity.start(this)
    }

    /**
     * A listener that overrides nothing, installed on RewardVideoAd in onCreate.
     */
    object ConfigListener : RewardVideoAd.Listener

    /**
     * Registers an app-wide callback whose only non-empty hook is onActivityResumed; the reference
     * is kept in lifecycleCallbacks so that onDestroy can unregister it.
     */
    fun registerLifecycleCallbacks() {

        lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity?) {
            }

            override fun onActivityResumed(activity: Activity?) {
                if (activity != null) {
                    // Only subclasses of HSAppCompatActivity, and QuizEntryActivity matched by
                    // simple name, are added to the name history.
                    if (HSAppCompatActivity::class.java.isAssignableFrom(activity::class.java) || activity::class.java.simpleName == QuizEntryActivity::class.java.simpleName) {
                        this@MainActivity.recordActivityName(activity::class.java.simpleName)
                    }
                    if (activity is MainActivity) {
                        if (viewPager.currentItem == 0 && allowedActivityNames.contains(recentActivityNames[0]) && allowedActivityNames.contains(recentActivityNames[1])) {
                        }
                    }
                }
            }

            override fun onActivityStarted(activity: Activity?) {
            }

            override fun onActivityDestroyed(activity: Activity?) {
            }

            override fun onActivityStopped(activity: Activity?) {
            }

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
            }

        }

        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun applySettingsDefaults() {
        // The remote flag defaults to false, so when it is missing, both locker settings are
        // switched off each time the main screen is created.
        val ifOpen = RemoteConfig.getBoolean("topic-7pgcs262q", "if_open", false)
        if (!ifOpen) {
            SettingProvider.setLockerEnabled(this, false, 3)
            SettingProvider.setLockerUserEnabled(this, false)
        }
    }


}
