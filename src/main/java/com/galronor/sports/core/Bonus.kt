/*
 * Calls the app server for the cash bonus and the on-time bonus and passes each result to a
 * listener. It also keeps local state about them: the bonus totals in memory and the claimed
 * on-time slots in shared preferences. Each MilestoneSlot holds one unopened achievement packet,
 * and update() republishes so that the first slot with an id becomes the walk page's bubble and
 * RewardCenter's dispatcher. Opening a packet goes through showDialog(), which shows the
 * achievement dialog once per screen and decides whether an ad comes first.
 */
package com.galronor.sports.core

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.bridazo.test.main.walk.bonusdialog.AchievementBonusDialogFragment
import com.bridazo.test.module.bytepower.walkhome.bean.BonusStatusBean
import com.bridazo.test.module.bytepower.walkhome.bean.FullHourBean
import com.bridazo.test.module.bytepower.walkhome.bean.StepRewardBean
import com.tormerio.app.framework.HSApplication

/** The cash bonus's status from the app server. */
class BonusStatusManager private constructor() {
    /** Told on the main thread. */
    interface Callback {
        fun onSuccess(dataBean: BonusStatusBean.DataBean?)
        fun onFail()
    }

    fun load(callback: Callback) {
        // A Success passes its data on, which may be null; a Failure calls onFail().
        RequestHelper.execute(MainScreenApi.Holder.get().bonusStatus()) { result ->
            when (result) {
                is RequestResult.Success<*> -> callback.onSuccess(result.data as BonusStatusBean.DataBean?)
                is RequestResult.Failure<*> -> callback.onFail()
            }
        }
    }

    companion object {
        /**
         * Created eagerly with the class, so getInstance() always returns the same object.
         */
        private val instance = BonusStatusManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** Where the cash bonus stands: the cash so far (yuan), its deadline (epoch ms) and how many packets were opened. */
object BonusProgress {
    /**
     * Held in memory only, so all three start at 0 on each process start until they are set.
     */
    private var total = 0f
    private var endTime = 0L
    private var totalRewardTimes = 0

    @JvmStatic
    fun setTotal(total: Float) {
        this.total = total
    }

    @JvmStatic
    fun getTotal(): Float = total

    @JvmStatic
    fun setEndTime(endTime: Long) {
        this.endTime = endTime
    }

    @JvmStatic
    fun getEndTime(): Long = endTime

    @JvmStatic
    fun setTotalRewardTimes(times: Int) {
        totalRewardTimes = times
    }

    @JvmStatic
    fun getTotalRewardTimes(): Int = totalRewardTimes
}

/** The on-time bonus: the current round (8 slots and the time to the next round) and a slot's claim. */
class BonusRepository private constructor() {
    interface BonusListener {
        fun onSuccess(dataBean: FullHourBean.DataBean)
        fun onFail()
    }

    interface RewardListener {
        fun onSuccess(dataBean: StepRewardBean.DataBean)
        fun onFail()
    }

    fun fetchData(listener: BonusListener) {
        // A failed request and a success without data both end in onFail().
        RequestHelper.execute(MainScreenApi.Holder.get().fullHourBonus()) { result ->
            val data = (result as? RequestResult.Success<*>)?.data as FullHourBean.DataBean?
            if (data != null) listener.onSuccess(data) else listener.onFail()
        }
    }

    fun claimReward(rewardId: String, listener: RewardListener) {
        // The slot being claimed is named by reward_id in the request body.
        RequestHelper.execute(MainScreenApi.Holder.get().claimFullHourBonus(mapOf<String, Any>("reward_id" to rewardId))) { result ->
            val data = (result as? RequestResult.Success<*>)?.data as StepRewardBean.DataBean?
            if (data != null) {
                // Coins are recorded before the listener hears of the success.
                CoinRecord.recordCoins()
                listener.onSuccess(data)
            } else {
                listener.onFail()
            }
        }
    }

    companion object {
        @JvmStatic
        val instance = BonusRepository()
    }
}

/** Which of the current on-time round's 8 slots were claimed (a new round id clears them). */
class StepRewardStore private constructor() {
    /**
     * The preferences are looked up on every access rather than kept in a field.
     */
    private val prefs: SharedPrefs
        get() = SharedPrefs.getInstance(HSApplication.getContext(), PREFS)

    fun isRewarded(slot: Int): Boolean = prefs.getBoolean(KEY_SLOT + slot, false)

    fun markRewarded(slot: Int) {
        if (slot >= 0) {
            // Negative slots are ignored; nothing else checks the range.
            prefs.putBoolean(KEY_SLOT + slot, true)
        }
    }

    fun saveRewardId(id: String) {
        // The same round keeps its claimed marks. A new id clears slots 0 to 7 first: after marks
        // on 0 and 2 for round A, saveRewardId(B) leaves no slot claimed.
        if (id == prefs.getString(KEY_REWARD_ID, "")) {
            return
        }
        for (slot in 0 until SLOTS) {
            prefs.remove(KEY_SLOT + slot)
        }
        prefs.putString(KEY_REWARD_ID, id)
    }

    companion object {
        private const val PREFS = "step_reward_store"
        private const val KEY_REWARD_ID = "reward_id"
        private const val KEY_SLOT = "slot_"
        const val SLOTS = 8

        @JvmStatic
        val instance = StepRewardStore()
    }
}

/**
 * A slot of the walk page's achievement cash packets (the achievement ids the server says are unopened).
 * The first filled slot's packet is the achievement bubble (pickLive) and RewardCenter's dispatcher: it
 * opens AchievementBonusDialogFragment for that id (a reward video first once NoVideoTimes videos ran).
 */
abstract class MilestoneSlot : Duty {
    var achievementId = -1
        private set

    /**
     * The handler reads achievementId when onReward() runs, so it opens whatever packet the slot
     * holds at that moment.
     */
    private val reward = object : RewardHandler {
        override fun getRewardPolicy(): Duty = this@MilestoneSlot
        override fun getRewardCount(): Int = 1
        override fun onReward() = showDialog(achievementId)
    }

    /** id: the achievement whose packet this slot holds; -1: none. */
    fun update(id: Int) {
        // Every change republishes, so the bubble and the dispatcher follow the first filled slot
        // at once.
        achievementId = id
        publish()
    }

    fun onWalkFragmentDestroy() {
        // Only the dispatcher is cleared; the slot's id and the bubble value stay as they were.
        RewardCenter.dispatcher = null
    }

    override fun start() {}

    override fun run() {}

    override fun onReward(reward: RewardHandler) {}

    companion object {
        const val DIALOG_TAG = "achievementBonusDialogFragment"

        private fun publish() {
            // Slot one wins over slot two; when both hold -1, the bubble and the dispatcher become
            // null.
            val slot = listOf<MilestoneSlot>(MilestoneSlotOne, MilestoneSlotTwo).firstOrNull { it.achievementId != -1 }
            SportsViewModel.instance?.pickLive?.value = slot?.reward
            // The Runnable keeps the slot, not the id, so it opens the slot's current packet when
            // it runs.
            RewardCenter.dispatcher = slot?.let { s -> Runnable { s.reward.onReward() } }
        }

        /** Opens the cash packet of achievement id on the current page. */
        @JvmStatic
        fun showDialog(id: Int) {
            if (id == -1) {
                return
            }
            // The tracked page's fragment manager comes first, then the current activity's if it
            // is a FragmentActivity; with neither, nothing opens.
            val fm = PageTracker.fragmentManager
                    ?: (AppSessionTracker.getInstance().currentActivity() as? FragmentActivity)?.supportFragmentManager
                    ?: return
            // Showing a dialog after the state is saved would throw, and the tag check keeps a
            // second packet dialog from stacking on an open one.
            if (fm.isStateSaved || fm.findFragmentByTag(DIALOG_TAG) != null) {
                return
            }
            // The ad comes first once the watched-video count reaches the configured NoVideoTimes:
            // with a limit of 3, three videos make it true, while two leave it false.
            val withAd = CoinRecord.getVideoCount() >= HSConfig.getInt(1, "Application", "Modules", "CashWithdraw", "NoVideoTimes")
            val dialog = AchievementBonusDialogFragment()
            dialog.arguments = Bundle().apply {
                putInt("KEY_ACHIEVEMENT_ID", id)
                putBoolean("KEY_WITH_AD", withAd)
            }
            dialog.show(fm, DIALOG_TAG)
        }
    }
}

object MilestoneSlotOne : MilestoneSlot()

object MilestoneSlotTwo : MilestoneSlot()
