/*
 * Drives a scratch-card screen: ViewModel LiveData feeds observers that update cards, counts and
 * empty states, and card and animation listeners call back into the ViewModel to fetch rewards. A
 * scratched sub card leads to fetchSubCard and then the coin animation. The animation then leads
 * to either the grand dialog or fetchMainCard, whose reward reloads card status. Ads and
 * extra-reward dialogs pass through a one-at-a-time task queue that only advances while the
 * fragment is visible and that each task's own callbacks release. Views are looked up through a
 * cache cleared with the view, and one Handler runs both the pre-ad countdown and a delayed queue
 * release.
 */
package com.zallevia

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.galronor.sports.core.LoadTracker
import com.galronor.sports.core.ScratchCardAdLoader
import com.galronor.sports.core.RewardManager
import com.galronor.sports.cn.ScratchCardViewModel
import com.zallevia.dialog.ExtraRewardDialogFragment
import com.zallevia.dialog.GrandDialogFragment
import com.zallevia.dialog.RetryDialogFragment
import com.zallevia.dialog.RuleDialogFragment
import com.zallevia.http.bean.RewardCardBean
import com.zallevia.http.bean.RewardCardStatusBean
import com.zallevia.http.bean.RewardExtraBean
import com.zallevia.view.GrandListTextView
import com.zallevia.view.GrandListView
import com.zallevia.view.MainCard
import com.zallevia.view.MaskView
import com.zallevia.view.RobotoTextView
import com.zallevia.view.SubCard

class ScratchCardFragment : Fragment() {

    /**
     * Null until onViewCreated obtains it; every use is null-safe, so callbacks arriving without
     * it leave the model untouched.
     */
    private var viewModel: ScratchCardViewModel? = null

    /**
     * Set in onAttach and read through getActivityContext; being lateinit, reading it before
     * attach throws.
     */
    private lateinit var context: Context

    /**
     * Tasks run one at a time. runNextTask only starts a task while running is false, and each
     * task clears running from its own callback: dialog close, ad reward, close or failure, or the
     * delayed reset after an extra reward.
     */
    private val pendingTasks = ArrayList<Runnable>()
    private var running = false

    private var extraRewardPending = false
    /**
     * Told of every value passed to setUserVisibleHint, before the queue is drained.
     */
    private var visibilityListener: VisibilityListener? = null

    /**
     * Maps layout ids to views; created on the first lookup and emptied in onDestroyView so that
     * views of an earlier inflation are not returned.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Interface for visibility change notifications.
     */
    fun interface VisibilityListener {
        fun onVisibilityChanged(isVisible: Boolean)
    }

    fun setVisibilityListener(listener: VisibilityListener?) {
        this.visibilityListener = listener
    }

    /**
     * Looks up a view of the fragment's layout, caching the result until the view is destroyed.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View?> findViewById(id: Int): T {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        // A null entry counts as a miss, so an id that was not found is searched again on every
        // call.
        if (view == null) {
            // With no view, before onCreateView returns or after the view is destroyed, null is
            // returned and nothing is cached.
            val root = getView() ?: return null as T
            view = root.findViewById(id)
            cache[id] = view
        }
        return view as T
    }

    private fun clearFindViewByIdCache() {
        viewCache?.clear()
    }

    /**
     * Set visibility of content views.
     * @param isEnable If true, shows scratch cards/titles etc.
     */
    private fun setContentVisible(isEnable: Boolean) {
        // The two states are exact opposites: titleGroup and changeView show together while
        // emptyText and emptyView hide, and the reverse.
        if (isEnable) {
            findViewById<Group>(R.id.titleGroup).visibility = View.VISIBLE
            findViewById<RobotoTextView>(R.id.emptyText).visibility = View.GONE
            findViewById<Group>(R.id.changeView).visibility = View.VISIBLE
            findViewById<Group>(R.id.emptyView).visibility = View.GONE
        } else {
            findViewById<Group>(R.id.titleGroup).visibility = View.GONE
            findViewById<RobotoTextView>(R.id.emptyText).visibility = View.VISIBLE
            findViewById<Group>(R.id.changeView).visibility = View.GONE
            findViewById<Group>(R.id.emptyView).visibility = View.VISIBLE
        }
    }

    /**
     * Run the next pending task if not already running.
     */
    private fun runNextTask() {
        // This does nothing while a task is still running. The queued task then runs when the
        // running one ends, or on the next resume or visibility change.
        if (pendingTasks.isNotEmpty() && !running) {
            // Taking from the head keeps tasks in the order they were queued.
            val task = pendingTasks.removeAt(0)
            // Set before run() so that a task which queues more work or calls runNextTask itself
            // cannot start a second task at once.
            running = true
            task.run()
        }
    }

    /**
     * Queued each time extraValue turns positive; it only opens the dialog and leaves running set.
     */
    private val extraRewardRunnable = Runnable {
        showExtraRewardDialog()
    }

    /**
     * Queued when card status asks for an ad; it starts the countdown and records a load with the
     * current ad position, and running stays set until showSubCardAd's callbacks clear it.
     */
    private val adRunnable = Runnable {
        countdownHandler.sendEmptyMessage(0)
        LoadTracker.record(1, RewardManager.getAdPosition())
    }

    /**
     * Seconds shown before the sub-card ad; reset to 3 when the countdown ends so the next run
     * starts over.
     */
    private var countdown = 3
    private val countdownHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // The label and mask are updated null-safely, since they may be absent once the view
            // is gone.
            val loading = findViewById<TextView>(R.id.scratchLoading)
            loading?.text = getString(R.string.scratch_loading, countdown)

            // 找到蒙版并显示
            findViewById<MaskView?>(R.id.mask)?.visibility = View.VISIBLE
            loading?.visibility = View.VISIBLE
            // Trace from 3: messages show 3, 2, 1 and 0 one second apart; after 0 the value drops
            // to -1, is reset to 3, the mask and label hide and the ad loads, about three seconds
            // after the first message.
            countdown--
            if (countdown < 0) {
                countdown = 3
                findViewById<MaskView?>(R.id.mask)?.visibility = View.GONE
                loading?.visibility = View.GONE
                showSubCardAd()
            } else {
                sendEmptyMessageDelayed(0, 1000)
            }
        }
    }

    /**
     * Callers cast this to Activity for the ad loader and use it to load strings and drawables.
     */
    fun getActivityContext(): Context {
        return context
    }

    /**
     * Ad for an extra chance, outside the task queue, so it never touches running. A reward adds a
     * chance, which the chanceCount observer turns into a status reload whose observer hides the
     * progress group again; only a failure hides it here.
     */
    private fun showRewardAd() {
        findViewById<Group>(R.id.progressGroup).visibility = View.VISIBLE
        RewardManager.getTracker()?.trackAdChance()
        ScratchCardAdLoader().load(object : ScratchCardAdLoader.Callback {
            override fun onReward(adPosition: Int) {
                viewModel?.addChance()
            }

            override fun onAdClosed() {
            }

            override fun onFailed() {
                findViewById<Group>(R.id.progressGroup).visibility = View.GONE
                RewardManager.getTracker()?.onLoadEnd()
            }
        }, getActivityContext() as Activity, RewardManager.getAdPosition())
    }

    /**
     * The dialog shows the current extraValue. Closing releases the queue at once, while receiving
     * fetches the extra reward and leaves running set for the extraReward observer to clear.
     */
    private fun showExtraRewardDialog() {
        ExtraRewardDialogFragment.show(
            (getContext() as FragmentActivity?)!!.supportFragmentManager,
            viewModel?.extraValue?.value,
            object : ExtraRewardDialogFragment.RewardListener {
                override fun onClosed() {
                    running = false
                    if (userVisibleHint) runNextTask()
                }

                override fun onReceived() {
                    findViewById<Group>(R.id.progressGroup).setVisibility(View.VISIBLE)
                    viewModel?.fetchExtraReward()
                }

            })
        RewardManager.getTracker()?.trackAwardViewed("ExtraAward")
    }

    /**
     * Offers the first reward_list entry, the same entry shown as the grand prize text. Closing
     * calls giveUp and tracks the incremented scratch count; receiving fetches the main card,
     * whose reward reaches the mainCardReward observer.
     */
    private fun showGrandDialog() {
        GrandDialogFragment.show(
            (getContext() as FragmentActivity?)!!.supportFragmentManager,
            viewModel?.cardStatus?.value?.reward_list?.get(0),
            object : GrandDialogFragment.RewardListener {
                override fun onClosed() {
                    viewModel?.giveUp()
                    RewardManager.getTracker()?.trackNumber(viewModel?.incrementScratchNum(getActivityContext()) ?: 0)
                }


                override fun onReceived() {
                    findViewById<Group>(R.id.progressGroup).visibility = View.VISIBLE
                    viewModel?.fetchMainCard()
                }
            }
        )
    }

    /**
     * Loaded by the countdown for a queued ad task; its outcome callbacks hide progress and
     * release the queue so the next task can run.
     */
    private fun showSubCardAd() {
        findViewById<Group?>(R.id.progressGroup)?.visibility = View.VISIBLE
        RewardManager.getTracker()?.trackAdChance()
        ScratchCardAdLoader().load(object : ScratchCardAdLoader.Callback {
            // Marks a granted reward so that a close following it does not release the queue a
            // second time.
            var rewarded = false

            override fun onReward(adPosition: Int) {
                // A granted reward ends the loading state and releases the task queue.
                rewarded = true
                findViewById<Group?>(R.id.progressGroup)?.visibility = View.GONE
                running = false
                if (userVisibleHint) runNextTask()
            }

            override fun onAdClosed() {
                // Closed before its reward: the loading state ends and the queue is released too.
                if (rewarded) return
                findViewById<Group?>(R.id.progressGroup)?.visibility = View.GONE
                running = false
                if (userVisibleHint) runNextTask()
            }

            override fun onFailed() {
                findViewById<Group?>(R.id.progressGroup)?.visibility = View.GONE
                RewardManager.getTracker()?.onLoadEnd()
                running = false
                if (userVisibleHint) runNextTask()
            }
        }, getActivityContext() as Activity, RewardManager.getAdPosition())
    }

    /**
     * Retry reloads card status, whose result comes back through the cardStatus or errorFlag
     * observers.
     */
    private fun showRetryDialog() {
        RetryDialogFragment.show(
            (getContext() as FragmentActivity?)!!.supportFragmentManager,
            object : RetryDialogFragment.OnRetryListener {
                override fun onRetry() {
                    viewModel?.loadCardStatus()
                }
            },
        )
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity saved its state, so
     * the addition may not be restored later.
     */
    private fun showRuleDialog() {
        val dialog = RuleDialogFragment()
        val transaction = (getContext() as FragmentActivity?)!!.supportFragmentManager.beginTransaction()
        transaction.add(dialog, "RuleDialog")
        transaction.commitAllowingStateLoss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context;
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_scratch_card, container, false)
    }

    /**
     * Pending countdown messages and the delayed queue release from the extraReward observer are
     * both posted on countdownHandler, so removing its callbacks drops both.
     */
    override fun onDestroy() {
        super.onDestroy()
        val grandListTextView = findViewById<GrandListTextView?>(R.id.grandListTextView)
        grandListTextView?.release()

        // 移除 countdownHandler 发送的所有消息
        countdownHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Views of this layout are stale from here on; clearing lets the views of a later
        // onCreateView be looked up afresh.
        clearFindViewByIdCache()
    }

    override fun onResume() {
        super.onResume()

        // Resuming drains the queue only while the fragment counts as visible, so tasks queued
        // while hidden wait for setUserVisibleHint(true).
        if (userVisibleHint) {
            runNextTask()
            RewardManager.getTracker()?.trackMainpageViewed("All")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 1. 初始化 ViewModel
        try {
            // Without an activity the method returns early, as it does on any exception from the
            // provider; then no listeners or observers are set up.
            val factory =
                ViewModelProvider.AndroidViewModelFactory.getInstance(activity?.getApplication() ?: return)
                // The ViewModel is scoped to this fragment rather than to its activity.
                viewModel = ViewModelProvider(
                    this,
                    factory
                ).get(ScratchCardViewModel::class.java)
        } catch (e: Exception) {
            return
        }

        // 2. 设置监听事件
        findViewById<TextView>(R.id.activityRules).setOnClickListener {
            showRuleDialog()
        }
        findViewById<ImageView>(R.id.scratch_close_btn).setOnClickListener {
            activity?.onBackPressed()
        }
        val mainCard = findViewById<MainCard>(R.id.mainCard)
        // Starting the main card hides the big guide shown for first play.
        mainCard.setOnMainCardStartListener {
            findViewById<Group>(R.id.bigGuild).visibility = View.GONE
        }
        mainCard.setOnMainCardCompleteListener {
            // With no sub cards left, the main card is fetched straight away; otherwise the sub
            // card is enabled to be scratched next.
            val remainSubCardCount = viewModel?.cardStatus?.value?.remain_sub_card_count ?: 0
            if (remainSubCardCount <= 0) {
                findViewById<Group>(R.id.progressGroup).visibility = View.VISIBLE
                viewModel?.fetchMainCard()
            } else {
                findViewById<SubCard>(R.id.subCard).setEnable(true)
            }
            // First players also see the small guide, which starting the sub card hides.
            if (viewModel?.isFirstPlay(getActivityContext()) == true) {
                findViewById<Group>(R.id.smallGuild).visibility = View.VISIBLE
            }
        }
        val subCard = findViewById<SubCard>(R.id.subCard)
        // Scratching the sub card fetches its reward; the subCardReward observer then plays the
        // coin animation.
        subCard.setOnSubCardCompleteListener {
            findViewById<Group>(R.id.progressGroup).visibility = View.VISIBLE
            viewModel?.fetchSubCard()
        }
        subCard.setOnSubCardStartListener {
            findViewById<Group>(R.id.smallGuild).visibility = View.GONE
        }
        // The cardStatus observer replaces this listener with TryOtherClickListener once main
        // cards and ad views have both run out.
        findViewById<View>(R.id.addCount).setOnClickListener {
            showRewardAd()
            RewardManager.getTracker()?.trackZeroNumberClicked("PlayMore")
        }
        findViewById<LottieAnimationView>(R.id.animEarningCoin).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {

            }

            // The coin animation ends the sub-card step: lucky number 6 offers the grand prize
            // dialog, and any other value fetches the main card reward.
            override fun onAnimationEnd(animation: Animator?) {
                if (viewModel?.cardStatus?.value?.lucky_number == 6) {
                    showGrandDialog()
                } else {
                    findViewById<Group>(R.id.progressGroup).visibility = View.VISIBLE
                    viewModel?.fetchMainCard()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

        })

        // 3. 观察 ViewModel 数据变化
        // 观察卡片状态数据
        viewModel?.cardStatus?.observe(viewLifecycleOwner,
            object : Observer<RewardCardStatusBean?> {
                override fun onChanged(data: RewardCardStatusBean?) {
                    // Null status values are ignored, so the screen keeps its last state.
                    if (data == null) return
                    
                    findViewById<RobotoTextView>(R.id.leftTime)?.text = data.remain_main_card_count.toString()
                    findViewById<GrandListTextView>(R.id.grandListTextView).setList(data.carousel_info)

                    // Any used main card ends first play; the big guide shows only while
                    // isFirstPlay still holds.
                    if (data.remain_main_card_count != data.init_main_card_count) {
                        viewModel?.markNotFirstPlay(getActivityContext())
                    }
                    if (viewModel?.isFirstPlay(getActivityContext()) == true) {
                        findViewById<Group>(R.id.bigGuild).visibility = View.VISIBLE
                    }
                    // With no main cards left the screen switches to its empty state, and when ad
                    // views are also used up the texts change and the add button gets
                    // TryOtherClickListener.
                    if (data.remain_main_card_count <= 0) {
                        if (data.remain_watch_ad_count <= 0) {
                            setContentVisible(false)
                            findViewById<RobotoTextView>(R.id.emptyDesc).text =
                                getString(R.string.scratch_empty_desc)
                            findViewById<RobotoTextView>(R.id.textMore).text =
                                getString(R.string.scratch_play)
                            findViewById<View>(R.id.addCount).setOnClickListener(
                                TryOtherClickListener.instance
                            )
                            return
                        } else if (data.remain_main_card_count <= 0) {
                            setContentVisible(false)
                            return
                        }
                        RewardManager.getTracker()?.trackZeroNumberLeft(data.remain_watch_ad_count)
                    }
                    setContentVisible(true)
                    // An empty reward_list throws here; the exception is caught and the grand text
                    // stays as it was.
                    try {
                        val grandPrize = data.reward_list[0]
                        val grandTextView = findViewById<RobotoTextView>(R.id.grandText)
                        grandTextView?.setText(getActivityContext().getString(R.string.scratch_grand, grandPrize))
                    } catch (ignored: Exception) {
                    }
                    // Card images, lucky number and reward list are refreshed only while a main
                    // card remains to be scratched.
                    if (data.remain_main_card_count > 0) {
                        findViewById<AppCompatImageView>(R.id.targetImage).setImageDrawable(ContextCompat.getDrawable(getActivityContext(), findViewById<MainCard>(R.id.mainCard).matchBitmapId))
                        findViewById<GrandListView>(R.id.grandListView).setImageDrawable(ContextCompat.getDrawable(getActivityContext(), findViewById<MainCard>(R.id.mainCard).matchBitmapId))
                        findViewById<MainCard>(R.id.mainCard).setLuckyNumber(data.lucky_number)
                        findViewById<GrandListView>(R.id.grandListView).setList(data.reward_list)
                    }

                    // This is true only after at least one card is used and the remaining count is
                    // a multiple of the interval. For example, init 10, remain 5, interval 5 gives
                    // true, while remain 10 gives false. An interval of 0 gives false.
                    extraRewardPending = data.remain_main_card_count !=
                            data.init_main_card_count && data.extra_reward_interval != 0 &&
                            data.remain_main_card_count %
                            data.extra_reward_interval == 0

                    // The contains check keeps at most one ad task queued, however often the
                    // status repeats the request.
                    if (data.isNeed_watch_ad && !pendingTasks.contains(adRunnable)) {
                        pendingTasks.add(adRunnable)
                        if (userVisibleHint) runNextTask()
                    }

                    val subCard = findViewById<SubCard>(R.id.subCard)
                    subCard.setRemainCount(data.remain_sub_card_count)
                    findViewById<RobotoTextView>(R.id.subCardCoinNum)?.text = getActivityContext().getString(R.string.scratch_sub_coin, data.sub_reward_value)
                    // Hides the progress shown by the fetches that led to this reload.
                    findViewById<Group>(R.id.progressGroup).visibility = View.GONE
                }
            })

        // 观察副卡奖励数据
        viewModel?.subCardReward?.observe(
            viewLifecycleOwner,
            object : Observer<RewardCardBean.SubCardRewardBean?> {
                // The callback gets the reward and the expected total, the current coins plus the
                // reward, with missing coins counted as 0; for example, 120 coins and a reward of
                // 30 pass 30 and 150.
                override fun onChanged(data: RewardCardBean.SubCardRewardBean?) {
                    findViewById<Group>(R.id.progressGroup).visibility = View.GONE
                    val rewardCallback = RewardManager.getRewardCallback()
                    rewardCallback?.onCountChanged(
                        data!!.reward_value,
                        (RewardManager.getCoinLiveData().getValue() ?: 0) +
                                data.reward_value
                    )
                    // The end of this animation then decides between the grand dialog and fetching
                    // the main card.
                    findViewById<LottieAnimationView>(R.id.animEarningCoin).playAnimation()
                    viewModel?.markNotFirstPlay(getActivityContext())
                }
            })

        // 观察主卡奖励数据
        viewModel?.mainCardReward?.observe(
            viewLifecycleOwner,
            object : Observer<RewardCardBean.MainCardRewardBean?> {
                override fun onChanged(data: RewardCardBean.MainCardRewardBean?) {
                    // 动画未在运行时才上报奖励
                    if (!findViewById<LottieAnimationView>(R.id.animEarningCoin).isAnimating) {
                        // A lucky number of 6 or more sends an empty event id, while smaller
                        // values pass the reward's event_id, or an empty one when it is null; the
                        // lucky number comes from the status held before loadCardStatus answers.
                        val lucky_number = viewModel?.cardStatus?.value?.lucky_number ?: 0
                        val eventId = if (lucky_number >= 6) "" else data!!.event_id ?: ""
                        RewardManager.getRewardCallback()?.onReward(
                            eventId,
                            data!!.reward_value,
                            viewModel?.currentValue ?: 0,
                            viewModel?.cardStatus?.value?.lucky_number ?: 0
                        )

                        RewardManager.getTracker()
                            ?.trackNumber(viewModel?.incrementScratchNum(getActivityContext()) ?: 0)
                        // The reload brings the new counts back through the cardStatus observer.
                        viewModel?.loadCardStatus()

                        val isGrandPrize = viewModel?.cardStatus?.value?.lucky_number == 6
                        RewardManager.getTracker()
                            ?.trackAwardViewed(if (isGrandPrize) "GrandPrize" else "General")
                    }
                    // Progress hides whether or not the reward was reported.
                    findViewById<Group>(R.id.progressGroup).visibility = View.GONE
                }
            })

        viewModel?.extraValue?.observe(
            viewLifecycleOwner,
            object : Observer<Int?> {
                override fun onChanged(data: Int?) {
                    // Every positive value queues another dialog task; unlike the ad task,
                    // duplicates are not filtered.
                    if (data!! > 0) {
                        pendingTasks.add(extraRewardRunnable)
                        if (userVisibleHint) runNextTask()
                    }
                }
            })
        viewModel?.extraReward?.observe(
            viewLifecycleOwner,
            object : Observer<RewardExtraBean?> {
                override fun onChanged(data: RewardExtraBean?) {
                    findViewById<Group>(R.id.progressGroup).visibility = View.GONE
                    // Only a positive extra reward is passed on, but a zero value still releases
                    // the queue below.
                    if (data!!.reward_value > 0) {
                        val rewardCallback = RewardManager.getRewardCallback()
                        rewardCallback?.onExtraReward(
                            data.event_id,
                            data.reward_value,
                            data.current_value,
                            viewModel?.cardStatus?.value?.lucky_number ?: 0
                        )
                    }
                    // The queue is released two seconds later on countdownHandler, so onDestroy
                    // also drops this pending release.
                    countdownHandler.postDelayed(object : Runnable {
                        override fun run() {
                            running = false
                            if (userVisibleHint) runNextTask()
                        }
                    }, 2000)
                }
            })

        viewModel?.chanceCount?.observe(
            viewLifecycleOwner,
            object : Observer<Int?> {
                override fun onChanged(data: Int?) {
                    // A positive chance count, such as the one added after a rewarded ad, triggers
                    // a status reload.
                    if (data!! > 0) {
                        viewModel?.loadCardStatus()
                    }
                }
            })
        viewModel?.errorFlag?.observe(
            viewLifecycleOwner,
            object : Observer<Boolean?> {
                override fun onChanged(data: Boolean?) {
                    // Only true shows the retry dialog; false does nothing.
                    if (data!!) {
                        showRetryDialog()
                    }
                }
            })
        RewardManager.getAdStatusLiveData().observe(viewLifecycleOwner, object : Observer<String?> {

            override fun onChanged(value: String?) {
                // Any non-empty ad status string triggers a status reload; null and empty strings
                // are ignored.
                if (!TextUtils.isEmpty(value)) {
                    viewModel?.loadCardStatus()
                }
            }
        })

        // Sets the target images once before any status arrives; the cardStatus observer refreshes
        // them later.
        findViewById<AppCompatImageView>(R.id.targetImage).setImageDrawable(ContextCompat.getDrawable(getActivityContext(), findViewById<MainCard>(R.id.mainCard).matchBitmapId))
        findViewById<GrandListView>(R.id.grandListView).setImageDrawable(ContextCompat.getDrawable(getActivityContext(), findViewById<MainCard>(R.id.mainCard).matchBitmapId))

        RewardManager.getCoinLiveData().observe(viewLifecycleOwner, object : Observer<Int?> {

            override fun onChanged(value: Int?) {
                // Null coin values keep the last shown number.
                if (value == null) {
                    return
                }
                findViewById<RobotoTextView>(R.id.coinNum)?.text = value.toString()
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The listener hears every change, visible or not, while only becoming visible drains one
        // queued task and tracks the page view.
        visibilityListener?.onVisibilityChanged(isVisibleToUser)
        if (isVisibleToUser) {
            runNextTask()
            RewardManager.getTracker()?.trackMainpageViewed("All")
        }
    }

    companion object {
        /**
         * A simple factory method to create a new instance of [ScratchCardFragment].
         */
        @JvmStatic
        fun newInstance(): ScratchCardFragment {
            // No arguments are set, since all state comes from the ViewModel and RewardManager.
            return ScratchCardFragment()
        }
    }
}
