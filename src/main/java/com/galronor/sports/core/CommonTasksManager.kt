/*
 * Builds the rows of a task list shown on MainActivity and logs analytics for them. refreshTasks
 * creates one GoldCoinTask per enabled task: a few go into tasksBottom, the rest into
 * originalItems keyed by the TASK_ ids, and most take their duty from a SportsViewModel LiveData.
 * loadTasksFromServer passes server task data to duty objects, then calls buildDisplayList, which
 * sorts keyed tasks by duty status, merges them with tasksBottom, sets row positions, prepends a
 * header and publishes the list and its height. The expected order is refreshTasks, then
 * loadTasksFromServer or buildDisplayList, then reportItemsShown.
 */
package com.galronor.sports.core

import android.content.Intent
import android.util.SparseArray
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.tormerio.app.framework.HSApplication
import com.bridazo.test.R
import com.bridazo.test.achievement.AchievementActivity
import com.bridazo.test.achievement.AchievementFragment
import com.bridazo.test.main.FragmentContainerActivity
import com.bridazo.test.main.MainActivity
import com.bridazo.test.main.news.NewsActivity
import com.bridazo.test.module.bytepower.gold.task.data.TaskData

/**
 * One instance is shared through getInstance, so these lists and the lazily chosen taskIds persist
 * across every refresh for as long as that instance lives.
 */
class CommonTasksManager {
    /**
     * Tasks whose visibility depends on duty status, keyed by the TASK_ constants; SparseArray.get
     * returns null for an id with no entry, such as a task whose switch was off during
     * refreshTasks.
     */
    private val originalItems = SparseArray<GoldCoinTask>()
    /**
     * Filled by buildDisplayList with keyed tasks whose duty is ACTIVE; these rows are shown
     * first.
     */
    private val tasksActive = ArrayList<RecyclerItem<*>>()
    /**
     * Keyed tasks whose duty is IDLE; shown after the tasksBottom rows.
     */
    private val tasksPending = ArrayList<RecyclerItem<*>>()
    /**
     * Filled only by refreshTasks and never cleared by buildDisplayList, so these rows appear on
     * every rebuild whatever their duty status, between the active and pending rows.
     */
    private val tasksBottom = ArrayList<RecyclerItem<*>>()
    /**
     * Keyed tasks whose duty is SLEEP and whose tag is not in specialTags; shown last.
     */
    private val tasksCompleted = ArrayList<RecyclerItem<*>>()
    /**
     * The same list instance is cleared and refilled on each build and handed to itemsLive, so any
     * holder of the reference sees it change; after a build index 0 is the header.
     */
    var displayItems: ArrayList<RecyclerItem<*>> = ArrayList()
        private set
    /**
     * Receives the computed list height at the end of buildDisplayList; while null, the height is
     * not reported.
     */
    private var heightListener: HeightMeasuredDoneListener? = null

    /**
     * Chosen once, on first access from buildDisplayList: allTaskIds inside the refresh window,
     * ordinaryTaskIds after it. Because of lazy and the shared instance, crossing the window
     * boundary while the instance lives does not switch the order, and this first access may also
     * store the first-login time.
     */
    private val taskIds by lazy { if (isRefreshDue()) allTaskIds else ordinaryTaskIds }

    /**
     * -1 signals that no first-login time has been saved yet.
     */
    private fun getFirstLoginTime(): Long {
        val sp = SharedPrefs.getInstance(HSApplication.getContext(), "optimizer_common_task_list_manager")
        return sp.getLong("PREF_KEY_FIRST_LOGIN", -1L)
    }

    /**
     * Writes under the same preferences name and key that getFirstLoginTime reads.
     */
    private fun setFirstLoginTime(firstLoginTime: Long) {
        val sp = SharedPrefs.getInstance(HSApplication.getContext(), "optimizer_common_task_list_manager")
        sp.putLong("PREF_KEY_FIRST_LOGIN", firstLoginTime)

    }

    /**
     * Returns true on the first check, after storing the current time, and afterwards while
     * TimeUtil.daysSince of the stored time stays below the HSConfig integer at the DownLoadTask
     * LastTime path. Example with that integer at 3: a result of 2 gives true, a result of 3 gives
     * false.
     */
    private fun isRefreshDue(): Boolean {
        val firstLoginTime = getFirstLoginTime()
        // This branch runs only until a time has been stored, so the first check counts as inside
        // the window.
        if (firstLoginTime == -1L) {
            setFirstLoginTime(System.currentTimeMillis())
            return true
        }
        return TimeUtil.daysSince(firstLoginTime) < HSConfig.getInt(3, "Data", "Application", "Modules", "DownLoadTask", "LastTime")
    }

    /**
     * Must be set before buildDisplayList runs, or the height from that build is not delivered.
     */
    fun setHeightMeasuredDoneListener(heightMeasuredDoneListener: HeightMeasuredDoneListener) {
        heightListener = heightMeasuredDoneListener
    }

    /**
     * Logs one show event per task row, starting at index 1 because buildDisplayList puts the
     * header at index 0. Rows tagged TAG_WHEEL, TAG_LOTTERY, TAG_IDIOM or TAG_SCRATCH_CARD match
     * no branch and log nothing. It only has rows to report after buildDisplayList has filled
     * displayItems.
     */
    fun reportItemsShown() {
        for (i in 1 until displayItems.size) {
            val tag = (displayItems[i] as CommonTaskBaseItem).tag
            var event: String? = null
            // The else branch continues the loop, so event is always set whenever logEvent is
            // reached.
            when (tag) {
                Companion.TAG_ACHIEVEMENT -> {
                    event = "MainList_Achievement_Show"
                }
                Companion.TAG_GAME -> {
                    event = "MainList_Game_Show"
                }
                Companion.TAG_WATCH_VIDEO -> {
                    event = "MainList_VideoTask_Show"
                }
                Companion.TAG_SHORT_VIDEO -> {
                    event = "MainList_ShortVideo_Show"
                }
                Companion.TAG_OVER_3K_STEP -> {
                    event = "MainList_3000Steps_Show"
                }
                Companion.TAG_PROMOTION_FC -> {
                    event = "MainList_FCDownLoad_Show"
                }
                Companion.TAG_PROMOTION_AMBER -> {
                    event = "MainList_AmberDownLoad_Show"
                }
                Companion.TAG_NEW_USER -> {
                    event = "MainList_NewPacket_Show"
                }
                Companion.TAG_CHECK_IN_REMINDER -> {
                    event = "MainList_Notification_Show"
                }
                Companion.TAG_FIRST_WITH_DRAW -> {
                    event = "MainList_FirstWithDraw_Show"
                }
                Companion.TAG_FILL_IN_INVITE_CODE -> {
                    event = "MainList_InviteCode_Show"
                }
                Companion.TAG_DAILY_SHARE -> {
                    event = "MainList_DailyShare_Show"
                }
                Companion.TAG_DAILY_NEWS -> {
                    event = "MainList_DailyNews_Show"
                }
                else -> continue
            }
            Analytics.logEvent(event)
        }
    }

    /**
     * Rebuilds every task object for the given activity but publishes nothing, so
     * buildDisplayList, directly or through loadTasksFromServer, must follow. Each call registers
     * new LiveData observers owned by the activity, next to any from earlier calls, until
     * unregisterObservers removes them or the owner is destroyed.
     */
    fun refreshTasks(activity: MainActivity) {

        tasksActive.clear()
        tasksPending.clear()
        tasksBottom.clear()
        tasksCompleted.clear()
        displayItems.clear()
        originalItems.clear()

        // These duties are refilled by server types 43 and 44 in loadTasksFromServer, so that call
        // belongs after this reset.
        SignInTaskDuty.reset()
        DailyWelfareDuty.reset()

        // Picks which single task leads tasksBottom; any other value adds none of the four, and
        // the chosen task is the first bottom row because it is added before the wheel and quiz.
        val popularListFirst = RemoteConfig.getString("topic-7ths0qs4q", "popular_list_first", "News")

        when (popularListFirst) {
            "News" -> {
                addNewsTask(activity)
            }
            "ScratchCard" -> {
                addScratchTask(activity)
            }
            "LotteryMachine" -> {
                addLotteryTask(activity)
            }
            "Proverb" -> {
                addIdiomTask(activity)
            }
            else -> { }
        }
        // Wheel and quiz always follow the chosen task, so the bottom order is chosen task (if
        // any), wheel, quiz.
        addWheelTask(activity)
        addQuizTask(activity)
        addNewUserTask(activity)
        // The first-withdraw row exists only when if_coin is false; when it is true, which is also
        // the value passed as the call's last argument, buildDisplayList instead runs the
        // loadingLive duty itself while it is ACTIVE.
        if (!RemoteConfig.getBoolean("topic-7pgcsp3yr", "if_coin", true)) {
            addFirstWithdrawTask(activity)
        }
        addCheckInReminderTask(activity)

        // Achievement and step rows are added every time; daily share and invite code also need
        // valid user info.
        addAchievementTask(activity)
        addSportsStepTask(activity)
        if (UserInfoManager.isUserInfoValid()) {
            addDailyShareTask(activity)
            addInviteCodeTask(activity)
        }
    }

    /**
     * Adds the wheel to tasksBottom. The WheelDuty set here holds only until cancelLive delivers a
     * value, after which WheelObserver replaces it with whatever that LiveData carries.
     */
    private fun addWheelTask(mainActivity: MainActivity) {
        val t = GoldCoinTask(mainActivity, 1,
                mainActivity.getString(R.string.task_wheel_title),
                mainActivity.getString(R.string.task_wheel_desc),
                mainActivity.getString(R.string.task_wheel_action),
                R.drawable.task_wheel)
        t.duty = WheelDuty(mainActivity)
        // With no SportsViewModel instance no observer is registered, and the WheelDuty stays in
        // place.
        SportsViewModel.instance?.cancelLive?.observe(mainActivity, WheelObserver(t))
        t.tag = TAG_WHEEL
        t.listener = WheelClickListener()
        tasksBottom.add(t)
    }

    /**
     * When run, opens the wheel screen and logs the click; progress stays 0 of 0 and status stays
     * IDLE, as nothing in this class changes them.
     */
    private class WheelDuty(var mainActivity: MainActivity) : TaskDuty {
        override var currentProgress: Int = 0

        override var targetProgress: Int = 0

        override var status: TaskState = TaskState.IDLE
        override var lastTriggerTime: Long = 0

        override var intervalMs: Int = 6666

        override var callbackInfo: CallbackInfo? = null

        override fun run() {
            FragmentContainerActivity.startWheel(mainActivity)
            Analytics.logEvent("DailyTask_Wheel_Clicked")
        }
    }

    /**
     * Like the other observers here, it keeps the task from the refresh that created it, so a
     * later refreshTasks leaves this observer updating an older task object until it is removed.
     */
    private class WheelObserver(var task: GoldCoinTask) : Observer<TaskDuty> {
        override fun onChanged(t: TaskDuty) {
            task.duty = t
        }
    }

    /**
     * Both actions do nothing; the wheel opens through WheelDuty.run instead.
     */
    private class WheelClickListener : GoldCoinTask.Listener {
        override fun onPrimaryAction() {}

        override fun onSecondaryAction() {}
    }

    /**
     * Keyed under TASK_DAILY_SHARE. This method sets no duty, so the status buildDisplayList sorts
     * by comes entirely from what confirmLive emits.
     */
    private fun addDailyShareTask(mainActivity: MainActivity) {
        val t = GoldCoinTask(mainActivity, 0,
                mainActivity.getString(R.string.task_daily_share_title),
                mainActivity.getString(R.string.task_daily_share_desc),
                mainActivity.getString(R.string.task_daily_share_action),
                R.drawable.task_daily_share)
        t.rewardCoins = 20
        t.showBadge = true
        SportsViewModel.instance?.confirmLive?.observe(mainActivity, DailyShareObserver(t))
        t.tag = TAG_DAILY_SHARE
        t.listener = DailyShareClickListener()
        originalItems.append(TASK_DAILY_SHARE, t)
    }

    class DailyShareObserver(var task: GoldCoinTask) : Observer<TaskDuty> {
        override fun onChanged(t: TaskDuty) {
            task.duty = t
        }
    }

    /**
     * Both actions log MainList_DailyShare_Click next to a button-specific event; the secondary
     * action also logs the invite-friend page entrance.
     */
    class DailyShareClickListener : GoldCoinTask.Listener {
        override fun onPrimaryAction() {
            Analytics.logEvent("DailyTask_DailyShareTask_GetReward_Clicked")
            Analytics.logEvent("MainList_DailyShare_Click")
        }

        override fun onSecondaryAction() {
            Analytics.logEvent("DailyTask_DailyShareTask_Share_Clicked")
            Analytics.logEvent("InviteFriend_Page_Viewed", "Entrance", "DailyTaskShare")
            Analytics.logEvent("MainList_DailyShare_Click")
        }
    }

    /**
     * Skipped when the invite-code switch is off, leaving TASK_FILL_IN_INVITE_CODE without an
     * entry, so no row appears for it.
     */
    private fun addInviteCodeTask(mainActivity: MainActivity) {
        if (TaskSwitches.isInviteCodeOn()) {
            val t = GoldCoinTask(mainActivity, 0,
                    mainActivity.getString(R.string.task_invitation_convert_title),
                    mainActivity.getString(R.string.task_invitation_convert_desc),
                    mainActivity.getString(R.string.task_invitation_convert_action),
                    R.drawable.task_invitation_convert)
            t.rewardCoins = 2000
            SportsViewModel.instance?.tipLive?.observe(mainActivity, InviteCodeObserver(t))
            t.tag = TAG_FILL_IN_INVITE_CODE
            t.listener = InviteCodeClickListener()
            originalItems.append(TASK_FILL_IN_INVITE_CODE, t)
        }
    }

    class InviteCodeObserver(var task: GoldCoinTask) : Observer<TaskDuty> {
        override fun onChanged(t: TaskDuty) {
            task.duty = t
        }
    }

    /**
     * Both buttons log with Origin RewardPage plus the shared MainList_InviteCode_Click event.
     */
    class InviteCodeClickListener : GoldCoinTask.Listener {
        override fun onPrimaryAction() {
            Analytics.logEvent("Task_WriteInviteCode_GetReward_Clicked", "Origin", "RewardPage")
            Analytics.logEvent("MainList_InviteCode_Click")
        }

        override fun onSecondaryAction() {
            Analytics.logEvent("Task_WriteInviteCode_Write_Clicked", "Origin", "RewardPage")
            Analytics.logEvent("MainList_InviteCode_Click")
        }
    }

    /**
     * Returns before creating anything when the HSConfig VideoEnable flag for this build's channel
     * is false, so choosing LotteryMachine as popular-first can still leave tasksBottom with only
     * the wheel and quiz.
     */
    private fun addLotteryTask(mainActivity: MainActivity) {

        if (!HSConfig.getBoolean(true, "Application", "ChannelInfo", "Store", ChannelUtil.getChannel(HSApplication.getContext()), "VideoEnable", "Enable")) {
            return
        }
        // Inside run, getString resolves on mainActivity.
        mainActivity.run {
            val t = GoldCoinTask(mainActivity, 1,
                    getString(R.string.task_lottery_title),
                    getString(R.string.task_lottery_desc),
                    getString(R.string.task_lottery_action),
                    R.drawable.ic_health_lottery)
            // No listener or observer is attached, so this LotteryDuty remains the task's duty.
            t.duty = LotteryDuty(mainActivity)

            t.tag = TAG_LOTTERY
            tasksBottom.add(t)
        }
    }

    /**
     * mainActivity is nullable; run skips the launch when it is null but still logs the click.
     */
    private class LotteryDuty(var mainActivity: MainActivity?) : TaskDuty {

        override var currentProgress: Int = 0
        override var targetProgress: Int = 0

        override var status: TaskState = TaskState.IDLE
        override var lastTriggerTime: Long = 0
        override var intervalMs: Int = 5000
        override var callbackInfo: CallbackInfo? = null


        override fun run() {
            mainActivity?.let { activity ->
                EntranceLauncher.launch(activity, EntranceType.Lottery)
            }
            Analytics.logEvent("TouTiao_Play_Clicked",
                    "LotteryMachine", "Popular")
        }
    }

    /**
     * Skipped when the new-user switch is off. The reward is read from RemoteConfig on every
     * refresh instead of being a fixed number like the other rewards.
     */
    private fun addNewUserTask(mainActivity: MainActivity) {
        if (TaskSwitches.isNewUserOn()) {
            val t = GoldCoinTask(mainActivity, 2,
                    mainActivity.getString(R.string.task_new_user_welfare_title),
                    mainActivity.getString(R.string.task_new_user_welfare_desc),
                    mainActivity.getString(R.string.text_to_receive),
                    R.drawable.task_new_user)
            val remoteConfig = RemoteConfig.getInt("topic-7pgcyi00v", "new_user_reward_amount", 2500)
            t.rewardCoins = remoteConfig.toInt()
            SportsViewModel.instance?.shareLive?.observe(mainActivity, NewUserObserver(t))
            t.tag = TAG_NEW_USER
            t.listener = NewUserClickListener()
            originalItems.append(TASK_NEW_USER, t)
        }
    }

    /**
     * Both buttons log the same single click event.
     */
    private class NewUserClickListener : GoldCoinTask.Listener {
        override fun onPrimaryAction() {
            Analytics.logEvent("MainList_NewPacket_Click")
        }

        override fun onSecondaryAction() {
            Analytics.logEvent("MainList_NewPacket_Click")
        }

    }

    class NewUserObserver(var task: GoldCoinTask) : Observer<TaskDuty> {
        override fun onChanged(t: TaskDuty) {
            task.duty = t
        }
    }

    /**
     * Gated twice: refreshTasks calls this only when if_coin is false, and the first-withdraw
     * switch must be on; loadTasksFromServer applies the same switch to type 6 data.
     */
    private fun addFirstWithdrawTask(mainActivity: MainActivity) {
        if (TaskSwitches.isFirstWithdrawOn()) {
            val t = GoldCoinTask(mainActivity, 0,
                    mainActivity.getString(R.string.task_first_withdraw_title),
                    mainActivity.getString(R.string.task_first_withdraw_desc),
                    mainActivity.getString(R.string.task_first_withdraw_action),
                    R.drawable.task_draw_cash)
            t.rewardCoins = 1000
            SportsViewModel.instance?.loadingLive?.observe(mainActivity, FirstWithdrawObserver(t))
            t.tag = TAG_FIRST_WITH_DRAW
            t.listener = FirstWithdrawClickListener()
            originalItems.append(TASK_FIRST_WITHDRAW, t)
        }
    }

    class FirstWithdrawObserver(var task: GoldCoinTask) : Observer<TaskDuty> {
        override fun onChanged(t: TaskDuty) {
            task.duty = t
        }
    }

    /**
     * Each button logs its own event plus the shared MainList_FirstWithDraw_Click.
     */
    class FirstWithdrawClickListener : GoldCoinTask.Listener {
        override fun onPrimaryAction() {
            Analytics.logEvent("DailyTask_WithdrawTask_GetReward_Clicked")
            Analytics.logEvent("MainList_FirstWithDraw_Click")
        }

        override fun onSecondaryAction() {
            Analytics.logEvent("DailyTask_WithdrawTask_Withdraw_Clicked")
            Analytics.logEvent("MainList_FirstWithDraw_Click")
        }

    }

    /**
     * Gated by the check-in switch, which also gates type 50 data in loadTasksFromServer.
     */
    private fun addCheckInReminderTask(mainActivity: MainActivity) {
        if (TaskSwitches.isCheckInOn()) {
            val t = GoldCoinTask(mainActivity, 0,
                    mainActivity.getString(R.string.task_check_in_reminder_title),
                    mainActivity.getString(R.string.task_check_in_reminder_desc),
                    mainActivity.getString(R.string.task_check_in_reminder_action),
                    R.drawable.task_reminder_checkin)
            t.rewardCoins = 200
            SportsViewModel.instance?.messageLive?.observe(mainActivity, NotificationObserver(t))
            t.tag = TAG_CHECK_IN_REMINDER
            t.listener = NotificationClickListener()
            originalItems.append(TASK_CHECK_IN_REMINDER, t)
        }
    }

    class NotificationObserver(var task: GoldCoinTask) : Observer<TaskDuty> {
        override fun onChanged(t: TaskDuty) {
            task.duty = t
        }
    }

    /**
     * Each button logs with Origin RewardPage plus the shared MainList_Notification_Click.
     */
    class NotificationClickListener : GoldCoinTask.Listener {
        override fun onPrimaryAction() {
            Analytics.logEvent("Task_SigninAlert_GetReward_Clicked", "Origin", "RewardPage")
            Analytics.logEvent("MainList_Notification_Click")
        }

        override fun onSecondaryAction() {
            Analytics.logEvent("Task_SigninAlert_TurnOn_Clicked", "Origin", "RewardPage")
            Analytics.logEvent("MainList_Notification_Click")
        }

    }

    /**
     * Unlike the other keyed tasks, this one gets a duty up front and pushes it into actionLive
     * before observing, so the observer delivers it back once the activity is active and the row
     * has a status before any server data arrives. Setting the value also notifies every other
     * actionLive observer.
     */
    private fun addAchievementTask(mainActivity: MainActivity) {
        val t = GoldCoinTask(mainActivity, 1,
                mainActivity.getString(R.string.task_achievement_title),
                mainActivity.getString(R.string.task_achievement_desc),
                mainActivity.getString(R.string.task_achievement_action),
                R.drawable.task_achievement)
        t.duty = AchievementDuty(mainActivity)
        SportsViewModel.instance?.actionLive?.value = t.duty
        SportsViewModel.instance?.actionLive?.observe(mainActivity, AchievementObserver(t))
        t.tag = TAG_ACHIEVEMENT
        t.listener = AchievementClickListener()
        originalItems.append(TASK_ACHIEVEMENT, t)
    }

    class AchievementObserver(var task: GoldCoinTask) : Observer<TaskDuty> {
        override fun onChanged(t: TaskDuty) {
            task.duty = t
        }
    }

    /**
     * run switches MainActivity's pager to page 1 with smooth scrolling when that page's fragment
     * is an AchievementFragment, otherwise it opens AchievementActivity; the click is logged in
     * both cases.
     */
    private class AchievementDuty(val mainActivity: MainActivity) : TaskDuty {
        override var currentProgress: Int = 0
        override var targetProgress: Int = 0
        override var status: TaskState = TaskState.IDLE
        override var intervalMs: Int = 8888
        override var lastTriggerTime: Long = 0
        override var callbackInfo: CallbackInfo? = null

        override fun run() {
            if ((mainActivity.findViewById<ViewPager>(R.id.viewPager).adapter as FragmentPagerAdapter).getItem(1) is AchievementFragment) {
                mainActivity.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1, true)
            } else {
                mainActivity.startActivity(Intent(mainActivity, AchievementActivity::class.java))
            }
            Analytics.logEvent("DailyTask_Achieve_Clicked")
        }
    }

    class AchievementClickListener : GoldCoinTask.Listener {
        override fun onPrimaryAction() {
            Analytics.logEvent("MainList_Achievement_Click")
        }

        override fun onSecondaryAction() {
            Analytics.logEvent("MainList_Achievement_Click")
        }
    }

    /**
     * Always added to tasksBottom.
     */
    private fun addQuizTask(mainActivity: MainActivity) {
        mainActivity.run {
            val t = GoldCoinTask(mainActivity, 3,
                    getString(R.string.task_quiz_title),
                    getString(R.string.task_quiz_desc),
                    getString(R.string.task_quiz_action),
                    R.drawable.ic_common_quiz)
            t.duty = QuizDuty()
            t.listener = QuizClickListener()
            // Quiz, news and scratch rows all carry TAG_SCRATCH_CARD, so reportItemsShown logs no
            // show event for any of them.
            t.tag = TAG_SCRATCH_CARD
            tasksBottom.add(t)
        }
    }

    /**
     * run keeps the TaskDuty default; the quiz opens from QuizClickListener.onSecondaryAction.
     */
    class QuizDuty : TaskDuty {
        override var currentProgress: Int = 0
        override var targetProgress: Int = 0
        override var status: TaskState = TaskState.IDLE
        override var intervalMs: Int = 5000
        override var lastTriggerTime: Long = 0
        override var callbackInfo: CallbackInfo? = null

        override fun run() {
            super.run()
        }

    }

    /**
     * The secondary action logs with Origin Quiz and then shows the quiz through QuizHost; the
     * primary action keeps the listener default.
     */
    class QuizClickListener : GoldCoinTask.Listener {
        override fun onPrimaryAction() {
            super.onPrimaryAction()
        }

        override fun onSecondaryAction() {
            super.onSecondaryAction()
            Analytics.logEvent("ScratchCard_Mainpage_Viewed", "Origin", "Quiz")
            QuizHost.instance.showQuiz()
        }
    }

    /**
     * Joins tasksBottom only when popular_list_first is News.
     */
    private fun addNewsTask(mainActivity: MainActivity) {
        mainActivity.run {
            val t = GoldCoinTask(mainActivity, 3,
                    getString(R.string.task_news_title),
                    getString(R.string.task_news_desc),
                    getString(R.string.task_news_action),
                    R.drawable.ic_common_news)
            t.duty = NewsDuty()
            t.listener = NewsClickListener(mainActivity)
            t.tag = TAG_SCRATCH_CARD
            tasksBottom.add(t)
        }
    }

    class NewsDuty : TaskDuty {
        override var currentProgress: Int = 0
        override var targetProgress: Int = 0
        override var status: TaskState = TaskState.IDLE
        override var intervalMs: Int = 5000
        override var lastTriggerTime: Long = 0
        override var callbackInfo: CallbackInfo? = null
        override fun run() {
            super.run()
        }
    }

    /**
     * The secondary action logs with Origin News and then starts NewsActivity from the held
     * activity.
     */
    class NewsClickListener(private val mainActivity: MainActivity) : GoldCoinTask.Listener {
        override fun onPrimaryAction() {
            super.onPrimaryAction()
        }

        override fun onSecondaryAction() {
            super.onSecondaryAction()
            Analytics.logEvent("ScratchCard_Mainpage_Viewed", "Origin", "News")
            mainActivity.startActivity(Intent(mainActivity, NewsActivity::class.java))
        }
    }

    /**
     * Joins tasksBottom only when popular_list_first is ScratchCard.
     */
    private fun addScratchTask(mainActivity: MainActivity) {
        mainActivity.run {
            val t = GoldCoinTask(mainActivity, 1,
                    getString(R.string.task_scratch_title),
                    getString(R.string.task_scratch_desc),
                    getString(R.string.task_scratch_action),
                    R.drawable.ic_common_scratch)
            t.duty = ScratchDuty()
            t.listener = ScratchClickListener(mainActivity)
            t.tag = TAG_SCRATCH_CARD
            tasksBottom.add(t)
        }
    }

    class ScratchDuty : TaskDuty {
        override var currentProgress: Int = 0
        override var targetProgress: Int = 0
        override var status: TaskState = TaskState.IDLE
        override var intervalMs: Int = 20000
        override var lastTriggerTime: Long = 0
        override var callbackInfo: CallbackInfo? = null
        override fun run() {
            super.run()
        }
    }

    /**
     * The secondary action logs with Origin Popular and then opens the scratch screen through
     * FragmentContainerActivity.
     */
    class ScratchClickListener(private val mainActivity: MainActivity) : GoldCoinTask.Listener {
        override fun onPrimaryAction() {
            super.onPrimaryAction()
        }

        override fun onSecondaryAction() {
            super.onSecondaryAction()
            Analytics.logEvent("ScratchCard_Mainpage_Viewed", "Origin", "Popular")

            FragmentContainerActivity.startScratch(mainActivity)
        }
    }

    /**
     * Joins tasksBottom only when popular_list_first is Proverb; TAG_IDIOM has no show event in
     * reportItemsShown.
     */
    private fun addIdiomTask(mainActivity: MainActivity) {
        mainActivity.run {
            val t = GoldCoinTask(mainActivity, 1,
                    getString(R.string.task_idiom_title),
                    getString(R.string.task_idiom_desc),
                    getString(R.string.task_idiom_action),
                    R.drawable.ic_common_idiom_video)
            t.duty = IdiomDuty()
            t.listener = IdiomClickListener(mainActivity)
            t.tag = TAG_IDIOM
            tasksBottom.add(t)
        }
    }

    class IdiomDuty : TaskDuty {
        override var currentProgress: Int = 0
        override var targetProgress: Int = 0
        override var status: TaskState = TaskState.IDLE
        override var intervalMs: Int = 2000
        override var lastTriggerTime: Long = 0
        override var callbackInfo: CallbackInfo? = null
        override fun run() {
            super.run()
        }
    }

    /**
     * The activity is nullable; the click is logged even when no launch happens.
     */
    class IdiomClickListener(private val mainActivity: MainActivity?) : GoldCoinTask.Listener {
        override fun onPrimaryAction() {
            super.onPrimaryAction()
        }

        override fun onSecondaryAction() {
            super.onSecondaryAction()
            Analytics.logEvent("TouTiao_Play_Clicked", "Proverb", "Popular")
            mainActivity?.let {
                EntranceLauncher.launch(it, EntranceType.CrossWord)
            }
        }
    }

    /**
     * Added every time and keyed under TASK_OVER_3K_STEP; its duty, and so its section, comes from
     * toastLive.
     */
    private fun addSportsStepTask(mainActivity: MainActivity) {
        val t = GoldCoinTask(mainActivity, 0,
                mainActivity.getString(R.string.task_sport_3k_step_title),
                mainActivity.getString(R.string.task_sport_desc),
                mainActivity.getString(R.string.task_sport_action),
                R.drawable.ic_common_task_3k_step)
        t.rewardCoins = 200
        SportsViewModel.instance?.toastLive?.observe(mainActivity, OverStepsObserver(t))
        t.tag = TAG_OVER_3K_STEP
        t.listener = StepTaskClickListener()
        originalItems.append(TASK_OVER_3K_STEP, t)
    }

    class OverStepsObserver(var task: GoldCoinTask) : Observer<TaskDuty> {
        override fun onChanged(t: TaskDuty) {
            task.duty = t
        }
    }

    /**
     * Both buttons log the same two events.
     */
    private class StepTaskClickListener : GoldCoinTask.Listener {
        override fun onPrimaryAction() {
            Analytics.logEvent("DailyTask_TimeTask_Button_Clicked", "Duration", "30min")
            Analytics.logEvent("MainList_3000Steps_Click")
        }

        override fun onSecondaryAction() {
            Analytics.logEvent("DailyTask_TimeTask_Button_Clicked", "Duration", "30min")
            Analytics.logEvent("MainList_3000Steps_Click")
        }
    }

    /**
     * Reports task data, refreshes the invitation duty, then fetches the task list.
     * buildDisplayList runs on success and on failure, so the list is republished even when the
     * request fails. refreshTasks must have run first, or only the header is published.
     */
    fun loadTasksFromServer() {
        TaskDataReporter.report()
        InvitationConvertDuty.companion.refreshDuty()
        TaskRepository.getInstance().fetchTasks(object : TaskRepository.TasksCallback {
            override fun onTasksLoaded(list: List<TaskData>?) {
                // A null or empty list hands nothing to the duties; the display is rebuilt either
                // way, as in onFail, from whatever state the duties already hold.
                if (list != null && list.size > 0) {

                    val taskTypes = arrayListOf<Int>()
                    // Types not matched below reach no duty, and the loop moves on to the next
                    // entry.
                    for (data in list) {
                        // hands each server task to the duty of its task type
                        when (data.type) {
                            // Type 6 data passes only with the first-withdraw switch on, matching
                            // the gate in addFirstWithdrawTask; type 50 likewise follows the
                            // check-in switch.
                            6 -> {
                                if (TaskSwitches.isFirstWithdrawOn()) {
                                    CoinRewardDuty.handle(data)
                                }
                            }
                            14 -> {
                                TaskType14Duty.handle(data)
                            }
                            15 -> {
                                TaskType15Duty.handle(data)
                            }
                            22 -> {
                                TaskType22Duty.handle(data)
                            }
                            31 -> {
                                GoldTaskDuty.applyTaskData(data)
                            }
                            // Types 43 and 44 feed the two duties that refreshTasks reset.
                            43 -> {
                                SignInTaskDuty.handle(data)
                            }
                            44 -> {
                                DailyWelfareDuty.handle(data)
                            }
                            45 -> {
                                TaskType45Duty.handle(data)
                            }
                            50 -> {
                                if (TaskSwitches.isCheckInOn()) {
                                    NotificationDuty.handle(data)
                                }
                            }
                            51 -> {
                                TaskType51Duty.handle(data)
                            }
                            52 -> {
                                TaskType52Duty.handle(data)
                            }
                            68 -> {
                                TaskType68Duty.handle(data)
                            }
                            83 -> {
                                TaskType83Duty.handle(data)
                            }
                        }
                        taskTypes.add(data.type)
                    }
                }
                buildDisplayList()
            }

            override fun onFail(code: Int) {
                buildDisplayList()
            }
        })
    }

    /**
     * Publishes the list from current duty states. Example: 2 ACTIVE keyed tasks, 3 bottom rows, 1
     * IDLE task and none SLEEP give active, active, three bottom rows, pending; positions become
     * 1,0,0,0,0,2, and the header makes 7 rows.
     */
    fun buildDisplayList() {
        // If the loadingLive duty is ACTIVE and if_coin is true, that duty runs before the rows
        // are sorted.
        val value = SportsViewModel.instance?.loadingLive?.value
        if (value?.status == TaskState.ACTIVE) {
            if (RemoteConfig.getBoolean("topic-7pgcsp3yr", "if_coin", true)) {
                SportsViewModel.instance?.loadingLive?.value?.run()
            }
        }
        // tasksBottom and originalItems are left alone: they belong to refreshTasks, so a rebuild
        // re-sorts the same task objects.
        displayItems.clear()
        tasksActive.clear()
        tasksPending.clear()
        tasksCompleted.clear()

        // The order of taskIds sets the order of rows inside each status section.
        for (taskId in taskIds) {
            // The lambda gets the task and its duty; return@then leaves without adding the task to
            // any section.
            originalItems.get(taskId) to originalItems.get(taskId)?.duty then { item, dutyInfo ->
                when (dutyInfo.status) {
                    TaskState.ACTIVE -> tasksActive
                    TaskState.IDLE -> tasksPending
                    // SLEEP tasks whose tag is in specialTags are left out instead of shown as
                    // completed; statuses other than ACTIVE, IDLE and SLEEP drop the row too.
                    TaskState.SLEEP -> when (item.tag) {
                        !in specialTags -> tasksCompleted
                        else -> return@then
                    }
                    else -> return@then
                }.add(item)
            }
        }

        // This concatenation sets the on-screen order: active, bottom, pending, completed.
        displayItems.addAll(tasksActive)
        displayItems.addAll(tasksBottom)
        displayItems.addAll(tasksPending)
        displayItems.addAll(tasksCompleted)

        // item position: 1 first, 2 last, 0 middle
        for (index in displayItems.indices) {
            // With one row the first branch wins, so it gets 1 and no row gets 2; an empty list
            // assigns nothing.
            if (index == 0) {
                (displayItems[index] as CommonTaskBaseItem).itemPosition = 1
            } else if (index == displayItems.size - 1) {
                (displayItems[index] as CommonTaskBaseItem).itemPosition = 2
            } else {
                (displayItems[index] as CommonTaskBaseItem).itemPosition = 0
            }
        }

        // The header is inserted after positions are set, so it gets none and each task moves up
        // one index, which is why reportItemsShown starts at 1.
        val headerItem = HeaderTaskItem()
        displayItems.add(0, headerItem)
        // Every row, header included, counts as dpToPx(74) tall, since (size - 1) * dpToPx(74) +
        // dpToPx(74) equals size * dpToPx(74). With 5 tasks plus the header that is 6 * dpToPx(74),
        // i.e. 444dp.
        heightListener?.onHeightMeasured((displayItems.size - 1) * DensityUtil.dpToPx(74) + DensityUtil.dpToPx(74))
        // The same displayItems instance is published on every build.
        SportsViewModel.instance?.itemsLive?.value = displayItems
    }

    /**
     * Called once per buildDisplayList when registered through setHeightMeasuredDoneListener.
     */
    interface HeightMeasuredDoneListener {
        fun onHeightMeasured(height: Int)
    }

    /**
     * removeObservers with an owner drops every observer that owner registered on each LiveData,
     * including ones added outside this class, and GoldTaskDuty's LiveData is cleared as well.
     */
    fun unregisterObservers(activity: MainActivity) {
        GoldTaskDuty.dutyLiveData().removeObservers(activity)
        SportsViewModel.instance?.actionLive?.removeObservers(activity)
        SportsViewModel.instance?.cancelLive?.removeObservers(activity)
        SportsViewModel.instance?.subtitleLive?.removeObservers(activity)
        SportsViewModel.instance?.toastLive?.removeObservers(activity)
        SportsViewModel.instance?.confirmLive?.removeObservers(activity)
        SportsViewModel.instance?.tipLive?.removeObservers(activity)
        SportsViewModel.instance?.messageLive?.removeObservers(activity)
        SportsViewModel.instance?.loadingLive?.removeObservers(activity)
        SportsViewModel.instance?.shareLive?.removeObservers(activity)
        SportsViewModel.instance?.errorLive?.removeObservers(activity)
        SportsViewModel.instance?.titleLive?.removeObservers(activity)
        SportsViewModel.instance?.dialogLive?.removeObservers(activity)
        SportsViewModel.instance?.textLive?.removeObservers(activity)
    }


    companion object {

        /**
         * Created on the first getInstance call and returned unchanged afterwards.
         */
        private var instance: CommonTasksManager? = null

        @JvmStatic
        fun getInstance(): CommonTasksManager {
            instance?.let { return it }
            instance = CommonTasksManager()
            return instance as CommonTasksManager
        }

        /**
         * Keys of originalItems, matched against the ids in allTaskIds and ordinaryTaskIds.
         */
        const val TASK_NEW_USER = 0
        const val TASK_FIRST_WITHDRAW = 1
        const val TASK_CHECK_IN_REMINDER = 2
        const val TASK_ACHIEVEMENT = 10
        const val TASK_DAILY_SHARE = 11
        const val TASK_OVER_3K_STEP = 12
        const val TASK_FILL_IN_INVITE_CODE = 13

        /**
         * Tags choose the analytics event in reportItemsShown and drive the specialTags check in
         * buildDisplayList.
         */
        const val TAG_NEW_USER = "TAG_NEW_USER"
        const val TAG_FIRST_WITH_DRAW = "TAG_FIRST_WITH_DRAW"
        const val TAG_CHECK_IN_REMINDER = "TAG_CHECK_IN_REMINDER"
        const val TAG_ACHIEVEMENT = "TAG_ACHIEVEMENT"
        const val TAG_GAME = "TAG_GAME"
        const val TAG_WATCH_VIDEO = "TAG_WATCH_VIDEO"
        const val TAG_SHORT_VIDEO = "TAG_SHORT_VIDEO"
        const val TAG_OVER_3K_STEP = "TAG_OVER_3K_STEP"
        const val TAG_PROMOTION_FC = "TAG_PROMOTION_FC"
        const val TAG_PROMOTION_AMBER = "TAG_PROMOTION_AMBER"
        const val TAG_DAILY_SHARE = "TAG_DAILY_SHARE"
        const val TAG_FILL_IN_INVITE_CODE = "TAG_FILL_IN_INVITE_CODE"
        const val TAG_IDIOM = "TAG_IDIOM"
        const val TAG_DAILY_NEWS = "TAG_DAILY_NEWS"
        const val TAG_LOTTERY = "TAG_LOTTERY"
        const val TAG_SCRATCH_CARD = "TAG_SCRATCH_CARD"
        const val TAG_WHEEL = "TAG_WHEEL"

        /**
         * Both lists hold ids 0 to 13; ordinaryTaskIds moves 5 and 6 from the middle to the end.
         */
        val allTaskIds = listOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13)
        val ordinaryTaskIds = listOf(0, 1, 2, 3, 4, 7, 8, 9, 10, 11, 12, 13, 5, 6)
        /**
         * Tasks with these tags drop out of the list once their duty is SLEEP instead of moving to
         * the completed section.
         */
        val specialTags = listOf(
                TAG_NEW_USER, TAG_FIRST_WITH_DRAW, TAG_CHECK_IN_REMINDER,
                TAG_FILL_IN_INVITE_CODE,
                TAG_PROMOTION_AMBER, TAG_PROMOTION_FC
        )
    }


}
