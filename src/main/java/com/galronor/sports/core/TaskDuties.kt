/*
 * Turns each server task bean into a ServerTaskDuty and hands it to the LiveData of its row.
 * TaskTypeDuty.of picks the per-type singleton by type number, and its handle() wraps the bean,
 * keeps it and posts it. run() on the duty then calls back into that singleton according to the
 * status. A successful claim marks the duty SLEEP, stamps the time and posts it again, so the row
 * redraws as done. On the main thread post() sets the value and rebuilds the task list; on other
 * threads it posts the value for the main thread.
 */
package com.galronor.sports.core

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.bridazo.test.module.bytepower.gold.task.data.TaskData
import com.tormerio.app.framework.HSApplication

/**
 * A server task as a row's duty: status 0/1/2 of the bean is IDLE/ACTIVE/SLEEP. ACTIVE run claims the
 * reward (RewardApi) and opens the result page, unless its type does otherwise; IDLE run does the task's own
 * action, if it has one.
 */
open class ServerTaskDuty(bean: TaskData, private val owner: TaskTypeDuty) : TaskDuty {
    /**
     * These values are copied once from the bean; a newer bean produces a new duty through
     * handle().
     */
    val type = bean.type
    val rewardType = bean.rewardType
    val rewardCount = bean.rewardCount
    override var currentProgress: Int = bean.progress
    override var targetProgress: Int = bean.target
    /**
     * Any status other than 1 or 2 gives IDLE.
     */
    override var status: TaskState = when (bean.status) {
        1 -> TaskState.ACTIVE
        2 -> TaskState.SLEEP
        else -> TaskState.IDLE
    }
    /**
     * startTime arrives in seconds; for example 90 becomes 90000 ms.
     */
    override var lastTriggerTime: Long = bean.startTime * 1000L
    /**
     * With 0, TaskItem's remaining time is max(0, lastTriggerTime − now), which is 0 once that
     * time has passed.
     */
    override var intervalMs: Int = 0
    override var callbackInfo: CallbackInfo? = null
    /**
     * Blocks a second reward request while one is in flight; either callback clears it.
     */
    private var claiming = false

    /**
     * SLEEP does nothing; the type's singleton decides what IDLE and ACTIVE do.
     */
    override fun run() {
        when (status) {
            TaskState.ACTIVE -> owner.onActiveRun(this)
            TaskState.IDLE -> owner.onIdleRun(this)
            else -> {
            }
        }
    }

    fun claim() {
        if (claiming) {
            return
        }
        claiming = true
        RewardApi.getInstance().requestReward(object : RewardApi.RewardCallback {
            override fun onSuccess(data: RewardResult?) {
                claiming = false
                // Set before the repost, so the row redraws as done with the claim time as its
                // trigger time.
                status = TaskState.SLEEP
                lastTriggerTime = System.currentTimeMillis()
                owner.post(this@ServerTaskDuty)
                // Without data, the duty still turns SLEEP, but no coins are recorded and no
                // result page opens.
                if (data != null) {
                    CoinRecord.recordCoins()
                    RewardHelper.showResult(data.count, data.eventId, "TaskReward")
                }
            }

            override fun onFail(errCode: Int) {
                // Only the guard is cleared on failure; the status stays ACTIVE, so the row can
                // claim again.
                claiming = false
            }
        }, rewardType)
    }
}

/** The duty of one task type: turns its server entry into a ServerTaskDuty and posts it to its row's live. */
abstract class TaskTypeDuty {
    /**
     * The latest duty built by handle(); only this class sets it, and reset() clears it.
     */
    var duty: ServerTaskDuty? = null
        private set

    /** The live its row observes; none: the duty is only kept. */
    protected open fun live(): MutableLiveData<TaskDuty>? = null

    /** What IDLE run does: nothing unless the task has an action of its own. */
    open fun onIdleRun(duty: ServerTaskDuty) {}

    /** What ACTIVE run does: claim the reward. */
    open fun onActiveRun(duty: ServerTaskDuty) = duty.claim()

    /**
     * Every call replaces the kept duty with a fresh one, even for the same task.
     */
    fun handle(bean: TaskData) {
        val d = ServerTaskDuty(bean, this)
        duty = d
        post(d)
    }

    fun reset() {
        duty = null
    }

    /**
     * Also used by claim() to repost a duty after its state changes.
     */
    fun post(d: ServerTaskDuty) {
        val live = live() ?: return
        // Setting value directly is only allowed on the main thread. On other threads postValue
        // defers it, and the list rebuild is skipped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            live.value = d
            // the task list redraws its rows in their new states
            CommonTasksManager.getInstance().buildDisplayList()
        } else {
            live.postValue(d)
        }
    }

    companion object {
        /** The duty of a task type (31, the reading task, is GoldTaskDuty's). */
        @JvmStatic
        fun of(type: Int): TaskTypeDuty? = when (type) {
            6 -> CoinRewardDuty
            14 -> TaskType14Duty
            15 -> TaskType15Duty
            22 -> TaskType22Duty
            43 -> SignInTaskDuty
            44 -> DailyWelfareDuty
            45 -> TaskType45Duty
            50 -> NotificationDuty
            51 -> TaskType51Duty
            52 -> TaskType52Duty
            68 -> TaskType68Duty
            83 -> TaskType83Duty
            else -> null
        }
    }

    /**
     * Uses the current activity when there is one, otherwise the application context.
     */
    protected fun context(): Context = AppSessionTracker.getInstance().currentActivity() ?: HSApplication.getContext()

    /**
     * Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK; an activity
     * context does not.
     */
    protected fun start(intent: Intent) {
        val context = context()
        if (context === HSApplication.getContext()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}

/** Type 6, the first withdrawal (loadingLive): IDLE opens the coin page, where the withdrawal is. */
object CoinRewardDuty : TaskTypeDuty() {
    override fun live() = SportsViewModel.instance?.loadingLive

    override fun onIdleRun(duty: ServerTaskDuty) {
        // The page is named by a class-name string, so it is resolved only when the intent starts.
        start(Intent().setClassName(HSApplication.getContext(), "com.bridazo.test.main.goldcoin.GoldCoinDetailActivity"))
    }
}

/** Type 50, the check-in reminder (messageLive): IDLE turns the reminder on and shows the task claimable. */
object NotificationDuty : TaskTypeDuty() {
    override fun live() = SportsViewModel.instance?.messageLive

    override fun onIdleRun(duty: ServerTaskDuty) {
        // The reminder is turned on before the report, whose body reads the reminder switch. The
        // refetched type-50 entry is then handled again to refresh the row.
        CheckInReminderManager.instance.enableReminder()
        TaskDataReporter.report {
            TaskRepository.getInstance().fetchTasks(object : TaskRepository.TasksCallback {
                override fun onTasksLoaded(list: List<TaskData>?) {
                    // Only the first type-50 entry is handled; a null list or one without that
                    // type leaves the row as it was.
                    list?.firstOrNull { it.type == 50 }?.let { handle(it) }
                }

                // A failed fetch is ignored, and the row stays in its current state.
                override fun onFail(code: Int) {}
            })
        }
    }
}

/** Type 14, spins of the prize wheel (the wheel row, cancelLive); while IDLE the row keeps its own duty (open the wheel). */
object TaskType14Duty : TaskTypeDuty() {
    /**
     * Recomputed on each post(). handle() sets duty before post(), so it is the new duty's status
     * that decides. While that status is IDLE, the duty is only kept.
     */
    override fun live(): MutableLiveData<TaskDuty>? =
            if (duty?.status == TaskState.IDLE) null else SportsViewModel.instance?.cancelLive
}

/** Type 15, an invite code entered (the invite-code row, tipLive). */
object TaskType15Duty : TaskTypeDuty() {
    override fun live() = SportsViewModel.instance?.tipLive
}

/**
 * Type 22, the new-user welfare (the new-user row, shareLive): the row opens the new-user red packet with the
 * task's coins, whose login claims them through the reward it finds in resultLive.
 */
object TaskType22Duty : TaskTypeDuty() {
    const val RED_PACKET_PAGE = "com.bridazo.test.main.RewardRedPacketActivity"

    override fun live() = SportsViewModel.instance?.shareLive

    /**
     * IDLE and ACTIVE act the same: both open the red packet page.
     */
    override fun onIdleRun(duty: ServerTaskDuty) = onActiveRun(duty)

    override fun onActiveRun(duty: ServerTaskDuty) {
        // The handler is set before the page starts, so the page can find it in resultLive; its
        // onReward claims the reward through this duty.
        SportsViewModel.instance?.resultLive?.value = object : RewardHandler {
            override fun getRewardPolicy(): Duty? = null
            override fun getRewardCount(): Int = duty.rewardCount
            override fun onReward() = duty.claim()
        }
        // The coins travel as a float extra, together with the type "coin".
        start(Intent().setClassName(HSApplication.getContext(), RED_PACKET_PAGE)
                .putExtra("EXTRA_KEY_VALUE", duty.rewardCount.toFloat()).putExtra("EXTRA_KEY_TYPE", "coin"))
    }
}

/** Type 45, 6000 steps a day (subtitleLive). */
object TaskType45Duty : TaskTypeDuty() {
    override fun live() = SportsViewModel.instance?.subtitleLive
}

/** Type 51, the daily share (confirmLive): IDLE opens the invite page, which closes after sharing. */
object TaskType51Duty : TaskTypeDuty() {
    const val INVITE_PAGE = "com.bridazo.test.module.invite.InviteFriendsActivity"

    override fun live() = SportsViewModel.instance?.confirmLive

    override fun onIdleRun(duty: ServerTaskDuty) {
        // The share extra carries 51, this task's type.
        start(Intent().setClassName(HSApplication.getContext(), INVITE_PAGE).putExtra("EXTRA_KEY_SHARE_ID", 51))
    }
}

/** Type 52, 3000 steps a day (the 3000-step row, toastLive). */
object TaskType52Duty : TaskTypeDuty() {
    override fun live() = SportsViewModel.instance?.toastLive
}

/** Type 68, 10000 steps a day (errorLive). */
object TaskType68Duty : TaskTypeDuty() {
    override fun live() = SportsViewModel.instance?.errorLive
}

/** Type 83, scratch cards played today (dialogLive). */
object TaskType83Duty : TaskTypeDuty() {
    override fun live() = SportsViewModel.instance?.dialogLive
}

/** Type 43, today's check-in (no row: the check-in board shows it). */
object SignInTaskDuty : TaskTypeDuty()

/** Type 44, the daily welfare of 1000 steps (no row). */
object DailyWelfareDuty : TaskTypeDuty()
