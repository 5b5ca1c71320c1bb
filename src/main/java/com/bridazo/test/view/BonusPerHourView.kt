/*
 * Drives an hourly bonus card that fetches its data from BonusRepository, runs a countdown, and
 * shows eight claimable slot icons whose claimed state lives in StepRewardStore. The constructor
 * resets the shared SportsViewModel flags, sets up the countdown and starts a fetch. A successful
 * fetch stores the data, then startCountdown restarts the timer, saves the reward id, raises
 * flagLive and posts a PerHourIconUpdater for each slot. Clicking an unclaimed slot asks
 * BonusRepository to claim the reward, and the slot is marked claimed whether the claim succeeds
 * or fails. The data is fetched again when the countdown finishes or every slot is claimed, and
 * DragDownScrollView drives applyScrollParallax.
 */
package com.bridazo.test.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bridazo.test.R
import com.bridazo.test.main.ReceiveResultActivity
import com.bridazo.test.main.widget.CountdownTextView
import com.bridazo.test.module.bytepower.walkhome.bean.FullHourBean
import com.bridazo.test.module.bytepower.walkhome.bean.StepRewardBean
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.BonusRepository
import com.galronor.sports.core.DensityUtil
import com.galronor.sports.core.SportsViewModel
import com.galronor.sports.core.StepRewardStore

import java.util.Locale

class BonusPerHourView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    companion object {
        /**
         * The card moves by up to this distance, and the coins by up to 50dp, scaled by the
         * scroll-to-height factor in applyScrollParallax.
         */
        private val cardShiftRange = DensityUtil.dpToPx(100)
        private val coinShiftRange = DensityUtil.dpToPx(50)
    }

    /**
     * Holds slot icons bonus0 to bonus7 in order, and the list index is the slot index used with
     * StepRewardStore. It is empty until onFinishInflate, so loops over it do nothing before then.
     * It is internal so that PerHourIconUpdater can reach it.
     */
    internal val bonusIcons = ArrayList<ImageView>()
    private var remainingMillis: Long = 0L
    private var bonusData: FullHourBean.DataBean? = null
    /**
     * Created lazily and maps a view id to its view, so findViewById runs once for each id that is
     * found.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        inflate(context, R.layout.bonus_per_hour_layout, this)
        val viewModel = SportsViewModel.instance
        // Both flags start false, so the first valid fetch counts as a false-to-true change in
        // startCountdown and logs the pullable event.
        viewModel?.flagLive?.value = false
        viewModel?.enabledLive?.value = false
        setupCountdown()
        loadBonusData()
    }

    /**
     * Logs the click event only if v is a slot that is not yet claimed, which is checked before
     * marking. The label is target_time followed by "N", for example 14 gives "14N".
     */
    private fun markIconRewarded(v: View) {
        for (i in bonusIcons.indices) {
            if (v == bonusIcons[i] && !StepRewardStore.instance.isRewarded(i)) {
                Analytics.logEvent("WalkStatus_OnTime_Clicked", "ClockTime", bonusData?.target_time.toString() + "N")
            }
        }
        StepRewardStore.instance.markRewarded(bonusIcons.indexOf(v as ImageView))
        v.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.per_hour_bonus_rewarded))
        // Once every slot has been claimed, fetch the next round
        if (bonusIcons.indices.all { StepRewardStore.instance.isRewarded(it) }) {
            loadBonusData()
        }
    }

    /**
     * factor is y divided by this view's height, so height 600 with y 300 gives 0.5. That moves
     * the card down by 50dp and each coin 25dp down and toward the middle, left coin rightward and
     * right coin leftward.
     */
    fun applyScrollParallax(y: Int) {
        val factor = y.toFloat() / height.toFloat()
        val coinOffset = coinShiftRange * factor
        val cardOffset = cardShiftRange * factor
        (getCachedView(R.id.cardWrapper) as ConstraintLayout).translationY = cardOffset
        ((getCachedView(R.id.coinLeft) as ImageView)).translationX = coinOffset
        ((getCachedView(R.id.coinLeft) as ImageView)).translationY = coinOffset
        ((getCachedView(R.id.coinRight) as ImageView)).translationX = -coinOffset
        ((getCachedView(R.id.coinRight) as ImageView)).translationY = coinOffset
    }

    /**
     * Does nothing while bonusData is null. Otherwise it converts left_time from seconds to
     * milliseconds and stops the old timer before restarting it, so two countdowns never run at
     * once.
     */
    private fun startCountdown() {
        bonusData?.let { data ->
            remainingMillis = data.left_time.toLong() * 1000L
            (getCachedView(R.id.perHourBonusCountdownTextView) as? CountdownTextView)?.stopCountdown()
            (getCachedView(R.id.perHourBonusCountdownTextView) as? CountdownTextView)?.startCountdownAt(remainingMillis)
            (getCachedView(R.id.perHourBonusCountdownTextView) as? CountdownTextView)?.startCountdown()
            // Invalid data still restarts the timer but lowers flagLive, skips saving the reward
            // id and leaves the icons as they are.
            if (!data.isValid) {
                SportsViewModel.instance?.flagLive?.value = false
                return
            }
            StepRewardStore.instance.saveRewardId(data.reward_id)
            // The event logs only on a false-to-true change. If the view model instance is null,
            // null == false is false, so nothing is logged.
            val firstTime = SportsViewModel.instance?.flagLive?.value == false
            if (firstTime) {
                Analytics.logEvent("MainPage_OnTime_Pullable")
            }
            SportsViewModel.instance?.flagLive?.value = true
            for (i in bonusIcons.indices) {
                // Posting defers each icon refresh to a later pass of the UI thread's message
                // queue, one runnable per slot.
                post(PerHourIconUpdater(i, this))
            }
        }
    }

    fun getData(): FullHourBean.DataBean? = bonusData

    fun setData(data: FullHourBean.DataBean?) {
        bonusData = data
    }

    /**
     * enabledLive records whether the last fetch succeeded. On success the data is stored before
     * startCountdown, which reads it.
     */
    fun loadBonusData() {
        BonusRepository.instance.fetchData(object : BonusRepository.BonusListener {
            override fun onSuccess(dataBean: FullHourBean.DataBean) {
                SportsViewModel.instance?.enabledLive?.value = true
                setData(dataBean)
                startCountdown()
            }

            override fun onFail() {
                SportsViewModel.instance?.enabledLive?.value = false
            }
        })
    }

    /**
     * Ticks publish the remaining time to nameLive as hours, minutes and seconds; for example 3725
     * seconds gives 01:02:05, and zero or less gives "00:00". When the countdown finishes, the
     * data is fetched again.
     */
    fun setupCountdown() {
        (getCachedView(R.id.perHourBonusCountdownTextView) as? com.bridazo.test.main.widget.CountdownTextView)?.setCustomFormat("%02d分%02d秒")
        (getCachedView(R.id.perHourBonusCountdownTextView) as? com.bridazo.test.main.widget.CountdownTextView)?.setListener(object : com.bridazo.test.main.widget.CountdownTextView.TickListener {
            override fun onTick(restSeconds: Long) {
                if (restSeconds <= 0) {
                    SportsViewModel.instance?.nameLive?.value = "00:00"
                    return
                }
                SportsViewModel.instance?.nameLive?.value = String.format(
                    Locale.CHINA, "%02d:%02d:%02d", restSeconds / 3600L, restSeconds % 3600L / 60L, restSeconds % 60L
                )
            }

            override fun onFinish() {
                loadBonusData()
            }
        })
    }

    /**
     * A lookup that finds no view is stored as null, and null entries are not returned, so the
     * lookup for that id repeats on later calls.
     */
    private fun getCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val view = viewCache!![i]
        if (view != null) {
            return view
        }
        return findViewById<View?>(i).also {
            viewCache!![i] = it
        }
    }

    /**
     * A click on a claimed slot is ignored. Invalid data, or missing or empty reward_values,
     * triggers a fetch instead of a claim.
     */
    override fun onClick(view: View) {
        for (i in bonusIcons.indices) {
            if (bonusIcons[i] == view && StepRewardStore.instance.isRewarded(i)) {
                return
            }
        }
        bonusData?.let { data ->
            if (!data.isValid || data.reward_values == null || data.reward_values.size <= 0) {
                loadBonusData()
                return
            }
            // The view stays unclickable until a callback returns, so repeated taps cannot send a
            // second claim for the same slot.
            view.isClickable = false
            BonusRepository.instance.claimReward(data.reward_id, object : BonusRepository.RewardListener {
                override fun onSuccess(dataBean: StepRewardBean.DataBean) {
                    val intent = Intent(context, ReceiveResultActivity::class.java)
                    intent.putExtra("EXTRA_KEY_ACTION_ID", 104)
                    intent.putExtra("EXTRA_KEY_EVENT_ID", dataBean.event_id)
                    intent.putExtra("EXTRA_KEY_REWARD_COIN_COUNT", dataBean.reward_value)
                    intent.putExtra("EXTRA_KEY_IS_MULTI_REWARD", true)
                    intent.putExtra("EXTRA_KEY_ENTRANCE", "NewOnTimePacket")
                    context.startActivity(intent)
                    markIconRewarded(view)
                    view.isClickable = true
                }

                // A failed claim shows a toast but still marks the slot as claimed and makes it
                // clickable again.
                override fun onFail() {
                    Toast.makeText(context, R.string.red_package_has_received, Toast.LENGTH_SHORT).show()
                    markIconRewarded(view)
                    view.isClickable = true
                }
            })
        }
    }

    /**
     * The slot order bonus0 to bonus7 defines each slot's index. This view listens for clicks on
     * every slot.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bonusIcons.add(getCachedView(R.id.bonus0) as ImageView)
        bonusIcons.add(getCachedView(R.id.bonus1) as ImageView)
        bonusIcons.add(getCachedView(R.id.bonus2) as ImageView)
        bonusIcons.add(getCachedView(R.id.bonus3) as ImageView)
        bonusIcons.add(getCachedView(R.id.bonus4) as ImageView)
        bonusIcons.add(getCachedView(R.id.bonus5) as ImageView)
        bonusIcons.add(getCachedView(R.id.bonus6) as ImageView)
        bonusIcons.add(getCachedView(R.id.bonus7) as ImageView)
        bonusIcons.forEach { it.setOnClickListener(this) }
    }
}
