/*
 * Runs the walking home page: it shows today's steps, distance, time and calories, a coin widget,
 * a step reward button, activity entrances chosen by remote config, a drag-down hourly bonus
 * header and a list of common tasks. onAttach stores the host activity and publishes the fragment
 * manager through the companion. onViewCreated then registers the step content observer, the
 * LiveData observers and the click listeners. onResume and setUserVisibleHint refresh server data
 * through loadHomeAndBonusData, whose callbacks push results into the reward managers and the
 * shared SportsViewModel state. View lookups go through a cache that onDestroyView clears, and
 * onDestroy unregisters the observer and tells each reward manager to release.
 */
package com.bridazo.test.main.walk

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.tormerio.app.framework.HSApplication
import com.bridazo.test.R
import com.bridazo.test.ad.ExpressRelationship
import com.bridazo.test.footsteprecorder.FootstepRecorderProvider
import com.bridazo.test.main.FragmentContainerActivity
import com.bridazo.test.main.MainActivity
import com.bridazo.test.main.ReceiveResultActivity
import com.bridazo.test.main.news.NewsActivity
import com.bridazo.test.main.widget.CoinCashWidgetView
import com.bridazo.test.main.widget.StepDialView
import com.bridazo.test.module.account.LoginByWeChatActivity
import com.bridazo.test.module.bytepower.walkhome.bean.BonusStatusBean
import com.bridazo.test.module.bytepower.walkhome.bean.HomeStepBean
import com.bridazo.test.module.clockin.ClockInDialog
import com.bridazo.test.view.BonusPerHourView
import com.bridazo.test.view.DragDownScrollView
import com.bridazo.test.view.PickStepRewardButton
import com.bridazo.test.view.TypefaceTextView
import com.galronor.sports.core.QuizHost
import com.galronor.sports.core.Analytics
import com.airbnb.lottie.LottieResult
import com.galronor.sports.core.BonusProgress
import com.galronor.sports.core.BonusStatusManager
import com.galronor.sports.core.CheckInManager
import com.galronor.sports.core.ClockInViewModel
import com.galronor.sports.core.CommonTasksManager
import com.galronor.sports.core.EntranceLauncher
import com.galronor.sports.core.EntranceType
import com.galronor.sports.core.ExchangeStepDuty
import com.galronor.sports.core.DateUtil
import com.galronor.sports.core.HistoryAdapter
import com.galronor.sports.core.HomeDataManager
import com.galronor.sports.core.LimitTimeRewardManager
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.galronor.sports.core.MilestoneSlotOne
import com.galronor.sports.core.MilestoneSlotTwo
import com.galronor.sports.core.PageTracker
import com.galronor.sports.core.RandomRewardManager
import com.galronor.sports.core.RandomRewardManager2
import com.galronor.sports.core.RedPacketManager
import com.galronor.sports.core.RemoteConfig
import com.galronor.sports.core.RewardManager
import com.galronor.sports.core.RewardRelationship
import com.galronor.sports.core.RewardSession
import com.galronor.sports.core.ScratchCardManager
import com.galronor.sports.core.SportsViewModel
import com.galronor.sports.core.StatusBarUtils
import com.galronor.sports.core.StepCounter
import com.galronor.sports.core.StepRewardManager
import com.galronor.sports.core.UserInfoManager
import com.galronor.sports.core.WatchAdBonusManager
import com.galronor.sports.core.WatchAdBonusManager2
import kotlin.jvm.JvmStatic

class WalkFragment : Fragment() {
   /**
    * Set in onAttach by casting the context, so a host that is not an Activity throws
    * ClassCastException there. Any use before onAttach throws
    * UninitializedPropertyAccessException.
    */
   private lateinit var activity: Activity
   /**
    * Created in registerStepObserver, which runs from onViewCreated. onDestroy unregisters it, so
    * onViewCreated must have run before onDestroy for the property to be initialized.
    */
   private lateinit var contentObserver: ContentObserver
   /**
    * Kept so setUserVisibleHint can re-query clock-in status. It stays null until onViewCreated,
    * and the later call uses ?. so it is skipped until then.
    */
   private var viewModel: ClockInViewModel? = null
   /**
    * Counts updateStepViews calls and wraps back to 0 on the tenth.
    */
   private var stepCounter: Int = 0
   /**
    * Result of a synchronous Lottie parse in setupDragDownAnimation. Its value is null when
    * parsing failed, and every use checks value before applying it.
    */
   private var inactiveComposition: LottieResult<LottieComposition>? = null
   private var activeComposition: LottieResult<LottieComposition>? = null
   /**
    * Lets onResume skip the page-viewed event on the first resume and log it only on later
    * resumes.
    */
   private var isFirstResume = true
   /**
    * Coin animations queued by the idsArrayLive observer while the fragment is not resumed.
    * onResume runs them in order and then empties the list.
    */
   private val pendingRunnables = mutableListOf<Runnable>()
   /**
    * Bound to the main looper so the delayed drag-down animation starts run on the UI thread.
    */
   private val mainHandler = Handler(Looper.getMainLooper())
   /**
    * Created lazily on the first findCachedView call and emptied in onDestroyView.
    */
   private var viewCache: HashMap<Int, View>? = null

   /**
    * False while the home data request is in flight. loadHomeAndBonusData will not start new
    * requests until both this flag and canLoadBonusStatus are true again.
    */
   private var canLoadHomeData = true
   /**
    * False while the bonus status request is in flight. It is reset to true in both callbacks,
    * whatever the outcome.
    */
   private var canLoadBonusStatus = true

   /**
    * Called from onDestroyView so a later view does not get View objects from the destroyed
    * hierarchy.
    */
   fun clearViewCache() {
       viewCache?.clear()
   }

   fun findCachedView(id: Int): View? {
       if (viewCache == null) {
           viewCache = HashMap()
       }
       // A cache hit returns at once. Otherwise the id is looked up in the current root view and
       // cached only if found, so a miss is retried on the next call. When the fragment has no
       // view (before onCreateView or after onDestroyView), the result is null and nothing is
       // cached.
       return viewCache?.get(id) ?: (view?.findViewById<View?>(id)?.also { viewCache?.set(id, it) })
   }

   override fun onAttach(context: Context) {
       super.onAttach(context)
       activity = context as Activity
      // Written on every attach, so the companion always holds the manager of the most recently
      // attached instance. The fragmentManager getter can return null.
      sharedFragmentManager = this.fragmentManager
   }

   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       // attachToRoot is false because the fragment framework adds the returned view to the
       // container itself.
       return inflater.inflate(R.layout.fragment_walk, container, false)
   }

   override fun onDestroy() {
       super.onDestroy()
       val resolver = activity.getContentResolver()
       // Pairs with the registration in registerStepObserver, so step-count changes stop reaching
       // this fragment.
       resolver.unregisterContentObserver(contentObserver)
       (findCachedView(R.id.floatViews) as? WalkHeadView)?.let {
           it.clearBubbles()
       }

          // Each manager is told the page is gone so it can drop what it holds for this fragment.
          RedPacketManager.onWalkFragmentDestroy()
          RandomRewardManager.onWalkFragmentDestroy()
          RandomRewardManager2.onWalkFragmentDestroy()
          MilestoneSlotOne.onWalkFragmentDestroy()
          MilestoneSlotTwo.onWalkFragmentDestroy()
          StepRewardManager.onWalkFragmentDestroy()

          ExchangeStepDuty.onWalkFragmentDestroy()

       // Casts the host to MainActivity, so hosting this fragment in any other activity throws
       // here.
       CommonTasksManager.getInstance().unregisterObservers(activity as MainActivity)
       // Ends the session that showUserDialog may have attached to this fragment's root layout.
       RewardSession.release()
   }

   override fun onDestroyView() {
       super.onDestroyView()
       // Drops cached views tied to the old hierarchy. A recreated view repopulates the cache
       // through findCachedView.
       clearViewCache()
   }

   override fun onResume() {
       super.onResume()

       // Re-reads today's steps on every resume, along with the content observer's updates.
       updateStepViews()

       (findCachedView(R.id.stepProgressbarView) as? FrameLayout)?.visibility = View.GONE

       // Server data is fetched only for a valid user. Guests keep whatever the views already
       // show.
       if (UserInfoManager.isUserInfoValid()) {
           loadHomeAndBonusData()
           (findCachedView(R.id.bonusPerHourView) as? BonusPerHourView)?.loadBonusData()
       }

       // Example: the first onResume sees isFirstResume true and logs nothing, since
       // setUserVisibleHint logs the view then. A later resume while visible logs the event once.
       if (userVisibleHint && !isFirstResume) {
           Analytics.logTopicEvent("topic-7pgcwxdou", "walkpage_viewed")
       }
       isFirstResume = false

       // Runs each coin animation that was deferred while the page was not resumed. Clearing
       // afterwards makes each one run only once.
       pendingRunnables.forEach { it.run() }
       pendingRunnables.clear()

       PageTracker.track("WalkFragment")
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
       super.onViewCreated(view, savedInstanceState)

       // Reads today's steps at once and then keeps the dial and texts current through the content
       // observer.
       registerStepObserver()
       setupScrollListener()

       (findCachedView(R.id.floatViews) as? WalkHeadView)?.let {
           it.setupView(this)
       }

       // Each header reward emission is stored on the button, which the click listener below reads
       // back. The cast is unchecked, so the layout must contain a PickStepRewardButton with this
       // id.
       SportsViewModel.instance?.headerLive?.observe(this, Observer { rewardHandler ->
           (findCachedView(R.id.receiveCoinButton) as PickStepRewardButton).let {
               it.reward = rewardHandler
           }

           // The button is active only when a reward exists with a positive count. Example:
           // rewardCount 3 tints it green, shows the fetch label and allows clicks. rewardCount 0,
           // or a null handler, dims it, shows the keep-it-up text and disables clicks.
           if (rewardHandler != null && rewardHandler.rewardCount > 0) {
               val green = ContextCompat.getColor(activity, R.color.primary_green)
               (findCachedView(R.id.receiveCoinButton) as PickStepRewardButton).background.setColorFilter(green, PorterDuff.Mode.DARKEN)
               (findCachedView(R.id.receiveCoinButton) as PickStepRewardButton).text = activity.getString(R.string.gold_coin_action_fetch_coins)
               (findCachedView(R.id.receiveCoinButton) as PickStepRewardButton).isClickable = true
           } else {
               val green50Transparent = ContextCompat.getColor(activity, R.color.primary_green50_transparent)
               (findCachedView(R.id.receiveCoinButton) as PickStepRewardButton).background.setColorFilter(green50Transparent, PorterDuff.Mode.DARKEN)
               (findCachedView(R.id.receiveCoinButton) as PickStepRewardButton).text = activity.getString(R.string.keep_it_up)
               (findCachedView(R.id.receiveCoinButton) as PickStepRewardButton).isClickable = false
           }
       })

       (findCachedView(R.id.wheelCoinsCount) as? TextView)?.text = "+6666"
       (findCachedView(R.id.quizCoinsCount) as? TextView)?.text = "+5000"
       (findCachedView(R.id.newsCoinsCount) as? TextView)?.text = "+2000"
       (findCachedView(R.id.scratchCoinsCount) as? TextView)?.text = "+20000"

       // Falls back to "Coin" when remote config has no value.
       val entrancesType = RemoteConfig.getString("topic-7pgcwxdou", "entranceui_type", "Coin")

       // "Coin" shows the coin icon with its count and hides the text button. Any other value
       // hides the count and icon and shows the text button.
       TextUtils.equals(entrancesType, "Coin").let { isCoinType ->
           if (isCoinType) {
               (findCachedView(R.id.wheelGoldCoinIconView) as? ImageView)?.visibility = View.VISIBLE
               (findCachedView(R.id.wheelButton) as? TextView)?.visibility = View.INVISIBLE
           } else {
               (findCachedView(R.id.wheelCoinsCount) as? TextView)?.visibility = View.INVISIBLE
               (findCachedView(R.id.wheelGoldCoinIconView) as? ImageView)?.visibility = View.INVISIBLE
               (findCachedView(R.id.wheelButton) as? TextView)?.visibility = View.VISIBLE
           }
       }

      (findCachedView(R.id.image1) as? AppCompatImageView)?.setImageResource(R.drawable.hot_activity_wheel)
      (findCachedView(R.id.text1) as? TextView)?.setText(R.string.hot_activity_wheel)

      // Opens the wheel and logs the click to two topic events plus the generic entrance-click
      // event.
      findCachedView(R.id.wheelLayout)?.setOnClickListener {
           FragmentContainerActivity.startWheel(activity)
           Analytics.logTopicEvent("topic-7pgcwxdou", "activity_wheel_clicked")
           Analytics.logTopicEvent("topic-7qkb3x4yw", "wheel_form_mianpage")
           Analytics.logEvent("WalkStatus_ActivityEntrance_Clicked", "Origin", "Wheel")
       }

       // Exactly one of the scratch group and the news group is shown. Both casts are unchecked,
       // so both groups must exist in the layout.
       if (ScratchCardManager.INSTANCE.isEnabled()) {
           (findCachedView(R.id.scratchGroup) as Group).visibility = View.VISIBLE
           (findCachedView(R.id.newsGroup) as Group).visibility = View.GONE
       } else {
           (findCachedView(R.id.scratchGroup) as Group).visibility = View.GONE
           (findCachedView(R.id.newsGroup) as Group).visibility = View.VISIBLE
       }

       // The right-hand entrance defaults to "News". setupNewsEntrance has branches only for four
       // values, and any other value leaves newsLayout without a click listener.
       val newsType = RemoteConfig.getString("topic-7ths0qs4q", "function_button_right", "News")
       setupNewsEntrance(newsType)

       // The scratch tab switch happens only when the host is MainActivity. Otherwise the click
       // does nothing.
       findCachedView(R.id.scratchLayout)?.setOnClickListener {
           if (activity is MainActivity) {
               (activity as MainActivity).selectScratchTab()
               Analytics.logEvent("ScratchCard_Mainpage_Viewed", "Origin", "Function")
           }
       }

      (findCachedView(R.id.rootLayout) as FrameLayout).let { root ->
           root.setPadding(root.paddingLeft, root.paddingTop + StatusBarUtils.getStatusBarHeight(activity), root.paddingRight, root.paddingBottom)
       }

        // onReward is called only if the button holds a reward, but the also block runs in either
        // case. The progress overlay therefore becomes visible and the click is logged even with
        // no reward. onResume hides the overlay again.
        findCachedView(R.id.receiveCoinButton)?.setOnClickListener {
            (findCachedView(R.id.receiveCoinButton) as PickStepRewardButton).reward?.onReward().also {
                (findCachedView(R.id.stepProgressbarView) as? FrameLayout)?.visibility = View.VISIBLE
                Analytics.logEvent("WalkStatus_CoinReward_Clicked", "Origin", "WalkCoin")
            }
        }

      (findCachedView(R.id.shield_view))?.visibility = View.VISIBLE
      // The shield starts visible and covers the page until user info arrives. Tapping it opens
      // the login screen.
      findCachedView(R.id.shield_view)?.setOnClickListener {
          val intent = Intent(activity, LoginByWeChatActivity::class.java)
          startActivity(intent)
          Analytics.logEvent("Shield_View_Clicked", "Page", "WalkPage")
      }

      // The first callback receives the user: it hides the shield, reloads server data, sets up
      // the quiz, re-measures the blank view, loads the hourly bonus, rebuilds tasks and may show
      // the user dialog. The second callback shows the shield again and only rebuilds the task
      // list.
      UserInfoManager.observeUserInfo(this,
              { user ->
                  findCachedView(R.id.shield_view)?.visibility = View.GONE
                  loadHomeAndBonusData()
                  setupQuizEntrance()
                  adjustBlankViewHeight()
                  (findCachedView(R.id.bonusPerHourView) as? BonusPerHourView)?.loadBonusData()
                  setupCommonTasks()
                  showUserDialog(user)
              },
              {
                  findCachedView(R.id.shield_view)?.visibility = View.VISIBLE
                  setupCommonTasks()
              },
              "WalkFragment")

      // Every score change asks for a reload. The in-flight flags in loadHomeAndBonusData drop
      // calls made while a previous load is still running.
      SportsViewModel.instance?.scoreLive?.observe(this, Observer<Float> {
           loadHomeAndBonusData()
       })

      // data[0] is the coin amount and data[1] the animation count, so the array must hold at
      // least two entries when animation is enabled. Example: [1200, 3] plays the reward animation
      // three times, [1200, 0] only sets the text to "1200".
      SportsViewModel.instance?.idsArrayLive?.observe(this, Observer<Array<Int>> { data ->
           if (data == null) {
               return@Observer
           }

           // When the animation flag is off or missing (default false), the widget text is set
           // straight to the coin amount.
           if (RemoteConfig.getBoolean("topic-7pgcpvygn", "coinfeed_end_animation", false)) {
               val runnable = Runnable {
                   val coin = data[0]
                   val times = data[1]

                   if (times > 0) {
                      (findCachedView(R.id.coin_cash_widget) as? CoinCashWidgetView)?.playRewardAnimation(coin, times, findCachedView(R.id.anim_earning_coin) as LottieAnimationView)
                   } else {
                      (findCachedView(R.id.coin_cash_widget) as? CoinCashWidgetView)?.setText(coin.toString())
                   }
               }

               // Play the coin animation only while the page is resumed; otherwise defer it to onResume
               if (isResumed) {
                   runnable.run()
               } else {
                   pendingRunnables.add(runnable)
               }

           } else {
              (findCachedView(R.id.coin_cash_widget) as? CoinCashWidgetView)?.setText(data[0].toString())
           }

           // Runs in every non-null case, even when the animation was deferred to onResume, so the
           // claim does not wait for the animation.
           RewardManager.claimReward(data[0])
       })

       // Scoped to this fragment, so the same ClockInViewModel survives configuration changes
       // while the fragment is retained.
       val viewModel = ViewModelProviders.of(this).get(ClockInViewModel::class.java)
       viewModel.statusLiveData.observe(this, Observer {
           // Every status emission shows a ClockInDialog. getActivity() may be null here, and a
           // null manager is passed through as is.
           ClockInDialog.show(getActivity()?.supportFragmentManager, it)
       })

       // The first query is made at once. Later ones come from setUserVisibleHint.
       viewModel.queryStatus()

       // Kept in the field so setUserVisibleHint can query again.
       this.viewModel = viewModel

      (findCachedView(R.id.scrollView) as DragDownScrollView).attachBonusView((findCachedView(R.id.bonusPerHourView) as BonusPerHourView))
      (findCachedView(R.id.scrollView) as DragDownScrollView).observeState(this)

       // The order matters only for adjustBlankViewHeight, which registers a layout listener that
       // measures after the next layout pass.
       setupDragDownAnimation()
       observeCountdownText()
       adjustBlankViewHeight()

      (findCachedView(R.id.commonTaskRecyclerView) as RecyclerView).setNestedScrollingEnabled(false)
      (findCachedView(R.id.commonTaskRecyclerView) as RecyclerView).layoutManager = LinearLayoutManager(activity)
      (findCachedView(R.id.commonTaskRecyclerView) as RecyclerView).itemAnimator?.changeDuration = 0
   }

   /**
    * This can run before the view exists or before onAttach. The view lookups then return null and
    * are skipped, and viewModel is still null, so only the data loads and event logging take
    * effect.
    */
   override fun setUserVisibleHint(isVisibleToUser: Boolean) {
       super.setUserVisibleHint(isVisibleToUser)

       if (isVisibleToUser) {
           loadHomeAndBonusData()
           (findCachedView(R.id.bonusPerHourView) as? BonusPerHourView)?.loadBonusData()
           Analytics.logTopicEvent("topic-7pgcwxdou", "walkpage_viewed")
          CommonTasksManager.getInstance().reportItemsShown()

           // The clock-in status is re-queried only once the user has already checked in today.
           if (CheckInManager.hasCheckedToday()) {
               viewModel?.queryStatus()
           }

           PageTracker.track("WalkFragment")
       }
   }

   /**
    * Starts two independent server requests together, the home data and the bonus status. Each
    * request clears its own flag while in flight, and each callback sets the flag back. Example:
    * if the home request is still running (canLoadHomeData false), a call triggered by scoreLive
    * returns before sending either request.
    */
   private fun loadHomeAndBonusData() {
       if (!canLoadHomeData || !canLoadBonusStatus) {
           return
       }

       // Today's steps are pushed first so the remaining exchange count read next reflects them.
       ExchangeStepDuty.updateExchangeStepCount(StepCounter.getTodaySteps())

       val exchangeStep = ExchangeStepDuty.getRemainingExchangeStepCount()

       // Set back to true in onFail and after any response (applied when non-null).
       canLoadHomeData = false
       // Sends today's raw step count together with the remaining exchange count just computed.
       HomeDataManager.getInstance().loadHomeData(StepCounter.getTodaySteps(), exchangeStep, object : HomeDataManager.Callback {
           override fun onSuccess(dataBean: HomeStepBean.DataBean?) {
               // A null body counts as finished: the flag is reset and no manager is updated.
               if (dataBean == null) {
                    canLoadHomeData = true
                    return
               }

               // Only the first red packet is used. Any further entries are ignored.
               if ((dataBean.home_red_packet?.size ?: 0) > 0) {
                    RedPacketManager.update(dataBean.home_red_packet[0])
               }

               // Random reward lists map by position. Index 0 goes to RandomRewardManager and
               // index 1 to RandomRewardManager2. Example: a list of one updates only the first
               // manager, and a third entry is ignored.
               if ((dataBean.home_random_rewards?.size ?: 0) > 0) {
                    RandomRewardManager.update(dataBean.home_random_rewards[0])
               }

               if ((dataBean.home_random_rewards?.size ?: 0) > 1) {
                    RandomRewardManager2.update(dataBean.home_random_rewards[1])
               }

               // The exchange bean and step bonus update their managers only when present.
               // Otherwise the managers keep their previous state.
               if (dataBean.walk_step_exchange != null) {
                    ExchangeStepDuty.onExchangeBeanUpdated(dataBean.walk_step_exchange)
               }

               if (dataBean.walk_step_bonus != null) {
                    StepRewardManager.update(dataBean.walk_step_bonus)
               }

               // Only the first limited-time reward is used.
               if ((dataBean.random_limit_time_rewards?.size ?: 0) > 0) {
                   LimitTimeRewardManager.update(dataBean.random_limit_time_rewards[0])

               }

               // Watch-ad bonuses map like random rewards. Entry 0 goes to WatchAdBonusManager and
               // entry 1 to WatchAdBonusManager2.
               if ((dataBean.walk_watch_ad_bonus_list?.size ?: 0) > 0) {
                   WatchAdBonusManager.update(dataBean.walk_watch_ad_bonus_list[0])
               }

               if ((dataBean.walk_watch_ad_bonus_list?.size ?: 0) > 1) {
                    WatchAdBonusManager2.update(dataBean.walk_watch_ad_bonus_list[1])
               }

               // Reset only after every manager update has run, so a reload cannot start
               // mid-update.
               canLoadHomeData = true
           }

           override fun onFail() {
               canLoadHomeData = true
           }
       })

       // Sent right after the home request without waiting for it, so the two callbacks may arrive
       // in either order.
       canLoadBonusStatus = false

       BonusStatusManager.getInstance().load(object : BonusStatusManager.Callback {
           override fun onSuccess(dataBean: BonusStatusBean.DataBean?) {
               if (dataBean != null) {
                   // Visibility is published even when the bonus is disabled. Totals, end time and
                   // milestones are updated only when it is enabled.
                   SportsViewModel.instance?.visibleLive?.value = dataBean.isEnabled
                   if (dataBean.isEnabled) {
                        BonusProgress.let {
                            it.setTotal(dataBean.total.toFloat())
                            // The target is stored on SportsViewModel.pageSize, not on
                            // BonusProgress.
                            SportsViewModel.pageSize = dataBean.target
                            it.setEndTime(DateUtil.parseEndTime(dataBean.end_time))
                            it.setTotalRewardTimes(dataBean.total_reward_times)
                        }

                        // Replaces the shared milestone collection in place and republishes the
                        // same object through pendingLive.
                        SportsViewModel.pendingIds.clear()
                        SportsViewModel.pendingIds.addAll(dataBean.milestone_red_envelope)
                        SportsViewModel.instance?.pendingLive?.value = SportsViewModel.pendingIds

                        // The first two milestone entries feed the two slots, and a missing entry
                        // sends -1. Example: two entries update both slots, one entry sends -1 to
                        // slot two, and none sends -1 to both.
                        val pendingIds = SportsViewModel.instance?.pendingLive?.value
                        pendingIds?.let {
                            if (pendingIds.size > 0) {
                                (pendingIds.valueAt(0))?.let { id ->
                                   MilestoneSlotOne.update(id)
                               }
                           } else {
                               MilestoneSlotOne.update(-1)
                           }

                            if (pendingIds.size > 1) {
                                (pendingIds.valueAt(1))?.let { id ->
                                   MilestoneSlotTwo.update(id)
                               }
                           } else {
                               MilestoneSlotTwo.update(-1)
                           }
                       }
                   }
               }
               // Reset in every success case, including a null body or a disabled bonus.
               canLoadBonusStatus = true
           }

           override fun onFail() {
               canLoadBonusStatus = true
           }
       })
   }

   /**
    * Runs only while the fragment has a fragment manager and the remote flag is on (default
    * false).
    */
   private fun showUserDialog(user: UserInfoManager.UserInfo) {
       val fragmentManager = fragmentManager ?: return

       val enabled = RemoteConfig.getBoolean("topic-7t11tgelv", "if_opened", false)
       if (!enabled) {
           return
       }

       // Binds the session to the user's token, this page's root layout and the fragment manager.
       // onDestroy releases it.
       RewardSession.attach(user.userToken, findCachedView(R.id.rootLayout) as FrameLayout, fragmentManager)
       // The first callback clears ReceiveResultActivity's reward listener. The second installs
       // one whose onReward finishes the session.
       RewardSession.showAfterAd({
           ReceiveResultActivity.clearRewardListener()
       } , {
           ReceiveResultActivity.setRewardListener(object : RewardSession.RewardListener {
               override fun onReward() {
                   RewardSession.finish()
               }
           })
       })
   }

   /**
    * Called on each user info update, so the quiz is reloaded and the click listener is replaced
    * each time.
    */
   private fun setupQuizEntrance() {

       // Every callback only logs analytics events.
       val adLoadCallback = object : QuizHost.QuizCallback {
           override fun onQuizStart(type: String) {
               Analytics.logEvent("Quiz_Start_Click", "type", type)
           }
           override fun onQuizEnd(type: String, isRight: Boolean, continueCoins: Int, coinsCount: Int, stepsCount: Int) {
               // The quiz values are logged under these keys: continueCoins under "position",
               // coinsCount under "total" and stepsCount under "time".
               Analytics.record("Quiz_End", "result", if (isRight) "success" else "fail", "position", continueCoins.toString(), "total", coinsCount.toString(), "time", stepsCount.toString())
           }

           override fun onExpressClicked() {
               Analytics.logEvent("Ad_Express_Clicked", "Entrance", "Quiz")
               Analytics.logEvent("express_click")
           }

           override fun onExpressShown() {
               Analytics.logEvent("Ad_Express_Viewed", "Entrance", "Quiz")
               Analytics.logEvent("express_show")
           }

           override fun onExpressChance() {
               Analytics.logEvent("Ad_Express_Chance", "Entrance", "Quiz")
           }

           override fun onRewardVideoClicked() {
               Analytics.logEvent("Ad_RewardVideo_Clicked", "type", "Quiz")
               Analytics.logEvent("ad_reward_click")
           }

           override fun onRewardVideoFinished() {
               Analytics.logEvent("Ad_RewardVideo_Finished", "Entrance", "Quiz")
           }

           override fun onRewardVideoShown() {
               Analytics.logEvent("Ad_RewardVideo_Viewed", "Entrance", "Quiz")
               Analytics.logEvent("ad_reward_show")
               Analytics.logEvent("ad_reward_show_quiz")

           }

           override fun onRewardVideoChance() {
               Analytics.logEvent("Ad_RewardVideo_Chance", "Entrance", "Quiz")

           }
       }

       // Each relation builds a new query for "Quiz" with 0 and takes the first element, so an
       // empty query result throws here.
       val quizRelationshipProvider = object : QuizHost.QuizRelationshipProvider {
           override fun rewardRelation() = RewardRelationship().query("Quiz", 0).get(0)
           override fun expressRelation() = ExpressRelationship().query("Quiz", 0).get(0)
           override fun rewardRelation2() = RewardRelationship().query("Quiz", 0).get(0)
           override fun rewardRelation3() = RewardRelationship().query("Quiz", 0).get(0)
           override fun expressRelation2() = ExpressRelationship().query("Quiz", 0).get(0)
       }

       // The Runnable opens the login screen. The flags start it in a new task, or bring an
       // existing login activity to the top and clear what is above it.
       QuizHost.instance.loadQuiz(UserInfoManager.getToken(), quizRelationshipProvider, Runnable {
           val intent = Intent(activity, LoginByWeChatActivity::class.java)
           intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
          startActivity(intent)
      } , adLoadCallback)

      (findCachedView(R.id.quizLayout))!!.setOnClickListener {
          // The !! above throws if the layout has no quizLayout.
          QuizHost.instance.showQuiz()
          Analytics.logEvent("WalkStatus_ActivityEntrance_Clicked", "Origin", "Quiz")
      }
   }

  /**
   * Shows today's steps and primes the dial before registering, so the page has numbers before the
   * first change notification arrives.
   */
  private fun registerStepObserver() {
       updateStepViews()
      (findCachedView(R.id.dailyStepWidget) as? StepDialView)?.setProcess(StepCounter.getTodaySteps())

       // Handler() takes the calling thread's looper. onViewCreated runs on the main thread, so
       // onChange arrives there too and can touch views.
       contentObserver = object : ContentObserver(Handler()) {
           override fun onChange(selfChange: Boolean) {
               super.onChange(selfChange)
               updateStepViews()
           }
       }

       // notifyForDescendants is true, so changes to URIs below the footstep path also trigger
       // updateStepViews.
       activity.contentResolver.registerContentObserver(FootstepRecorderProvider.buildUri(FootstepRecorderProvider.PATH_FOOTSTEP_COUNT_CHANGED), true, contentObserver)
   }

   /**
    * Null emissions are ignored, so the countdown keeps its last text.
    */
   private fun observeCountdownText() {
       SportsViewModel.instance?.nameLive?.observe(this, Observer {
           it?.let {
              (findCachedView(R.id.fragmentPerHourBonusCountdownText) as? TextView)?.text = it
          }
      })
  }

  /**
   * Loads both drag-down animations, wires the tap on the active one to expand the header, and
   * swaps the two on each open or closed state from flagLive.
   */
  private fun setupDragDownAnimation() {
       (findCachedView(R.id.dragDownAnimViewInactive) as? LottieAnimationView)?.setImageAssetsFolder("lottie/drag_down_anim_button/inactive/images")
       (findCachedView(R.id.dragDownAnimViewActive) as? LottieAnimationView)?.setImageAssetsFolder("lottie/drag_down_anim_button/active/images")

      // Both compositions are parsed synchronously on the calling thread. A failed parse leaves
      // value null, and that animation view gets no composition.
      inactiveComposition = LottieCompositionFactory.fromAssetSync(HSApplication.getContext(), "lottie/drag_down_anim_button/inactive/anim.json")
      activeComposition = LottieCompositionFactory.fromAssetSync(HSApplication.getContext(), "lottie/drag_down_anim_button/active/anim.json")

      (findCachedView(R.id.dragDownAnimViewActive) as? LottieAnimationView)?.setOnClickListener {
           (findCachedView(R.id.scrollView) as? DragDownScrollView)?.expandHeader()
       }

       inactiveComposition?.value?.let { composition ->
          (findCachedView(R.id.dragDownAnimViewInactive) as? LottieAnimationView)?.setComposition(composition)
      }

       activeComposition?.value?.let { composition ->
          (findCachedView(R.id.dragDownAnimViewActive) as? LottieAnimationView)?.setComposition(composition)
      }

       (findCachedView(R.id.dragDownAnimViewInactive) as? LottieAnimationView)?.addAnimatorListener(object : AnimatorListenerAdapter() {
           // The countdown text appears only after the inactive animation finishes a run. The open
           // branch below hides it again.
           override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                (findCachedView(R.id.fragmentPerHourBonusCountdownText) as? TextView)?.visibility = View.VISIBLE
            }
        })

        // Emissions are ignored while enabledLive is false. A null enabledLive does not block
        // them.
        SportsViewModel.instance?.flagLive?.observe(this, Observer { isOpen ->
            if (SportsViewModel.instance?.enabledLive?.value == false) {
                return@Observer
            }

           if (isOpen == null) {
               return@Observer
           }

           // In the closed state, if the inactive view is already visible the observer returns, so
           // the pending playback is not scheduled a second time. Otherwise the views are swapped
           // and playback starts 3000 ms later.
           if (!isOpen) {
                if ((findCachedView(R.id.dragDownAnimViewInactive) as? LottieAnimationView)?.visibility == View.VISIBLE) {
                    return@Observer
                }

               (findCachedView(R.id.dragDownAnimViewActive) as? LottieAnimationView)?.cancelAnimation()
               (findCachedView(R.id.dragDownAnimViewInactive) as? LottieAnimationView)?.visibility = View.VISIBLE
               (findCachedView(R.id.dragDownAnimViewActive) as? LottieAnimationView)?.visibility = View.GONE
               // Playback is scheduled only if the inactive composition loaded.
               if (inactiveComposition != null && inactiveComposition?.value != null) {
                   mainHandler.postDelayed({
                       (findCachedView(R.id.dragDownAnimViewInactive) as? LottieAnimationView)?.playAnimation()
                   }, 3000)
               }
           } else {
               (findCachedView(R.id.dragDownAnimViewActive) as? LottieAnimationView)?.visibility = View.VISIBLE
               (findCachedView(R.id.dragDownAnimViewInactive) as? LottieAnimationView)?.visibility = View.GONE
               (findCachedView(R.id.fragmentPerHourBonusCountdownText) as? TextView)?.visibility = View.GONE

               // In the open state the composition is set and set to loop forever after a 3000 ms
               // delay, and only if it loaded.
               if (activeComposition != null) {
                   activeComposition?.value?.let { composition ->
                       mainHandler.postDelayed({
                           (findCachedView(R.id.dragDownAnimViewActive) as? LottieAnimationView).apply {
                               this?.setComposition(composition)
                               this?.repeatCount = ValueAnimator.INFINITE
                               this?.playAnimation()
                           }
                       }, 3000)
                   }
               }
            }
        })
   }

  // Grows the blank view so that the content is at least as tall as the scroll view
  private fun adjustBlankViewHeight() {
       (findCachedView(R.id.blank))?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
           // The content height without the bonus view and the blank is compared with the scroll
           // view height. Example: content 1800, bonus 500, blank 100 leaves 1200, which is less
           // than a 1600 scroll view, so the blank becomes 1600 − 1800 + 100 + head 200 = 100.
           // When that difference is not smaller, the blank is hidden. The listener removes itself
           // after the first pass that finds layout params.
           override fun onGlobalLayout() {
              val layoutParams = (findCachedView(R.id.blank))?.layoutParams
               if (layoutParams != null) {
                   val params = layoutParams as ConstraintLayout.LayoutParams
                  if ((findCachedView(R.id.dragDownScrollViewContent) as ConstraintLayout).height - (findCachedView(R.id.bonusPerHourView) as BonusPerHourView).height - (findCachedView(R.id.blank))!!.height < ((findCachedView(R.id.scrollView) as DragDownScrollView).height)) {
                       params.height = ((findCachedView(R.id.scrollView) as DragDownScrollView).height - (findCachedView(R.id.dragDownScrollViewContent) as ConstraintLayout).height + (findCachedView(R.id.blank))!!.height + (findCachedView(R.id.animBgHead) as ImageView).height)
                      (findCachedView(R.id.blank))?.setLayoutParams(params)
                   } else {
                      (findCachedView(R.id.blank))?.visibility = View.GONE
                   }
                  (findCachedView(R.id.blank))!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
              }
          }
       })
   }

  /**
   * Reads today's count once and renders the dial, distance, time and calories from it.
   */
  private fun updateStepViews() {
       val todayStepCount = StepCounter.getTodaySteps()

       this.stepCounter += 1

       // Every tenth update also resets the dial's step count
       if (this.stepCounter >= 10) {
           // Example: calls 1 to 9 raise the counter to 9. The tenth reaches 10, resets it to 0
           // and calls setProcess an extra time before the regular call below.
           this.stepCounter = 0
          (findCachedView(R.id.dailyStepWidget) as? StepDialView)?.setProcess(todayStepCount)
       }

      (findCachedView(R.id.dailyStepWidget) as? StepDialView)?.setProcess(todayStepCount)

      (findCachedView(R.id.walkDistanceTextView) as? TypefaceTextView)?.text = StepCounter.formatDistance(todayStepCount)
      (findCachedView(R.id.sportTimeTextView) as? TypefaceTextView)?.text = StepCounter.formatSportTime(todayStepCount)
      (findCachedView(R.id.caloriesTextView) as? TypefaceTextView)?.text = StepCounter.formatCalories(todayStepCount)
  }

   /**
    * newInstance takes no arguments, and sharedFragmentManager can be read from anywhere.
    */
   companion object {
       @JvmStatic
       var sharedFragmentManager: FragmentManager? = null
          /**
           * Only code inside WalkFragment can assign it. onAttach does so on every attach.
           */
          private set

       @JvmStatic
       fun newInstance(): WalkFragment {
           return WalkFragment()
       }
   }

  /**
   * Handles four entrance values, each setting the image, label and click target of the same
   * layout. Any other value changes nothing.
   */
  private fun setupNewsEntrance(entranceType: String) {
       when (entranceType) {
           "News" -> {
              (findCachedView(R.id.newsImage) as? AppCompatImageView)?.setImageResource(R.drawable.hot_activity_news)
              (findCachedView(R.id.text4) as? TextView)?.setText(R.string.hot_activity_news)

              findCachedView(R.id.newsLayout)?.setOnClickListener {
                   val intent = Intent(activity, NewsActivity::class.java)
                    activity.startActivity(intent)

                    Analytics.logEvent("News_ActivityEntrance_Clicked", "Origin", "News")
                }
            }
            "Proverb" -> {
               (findCachedView(R.id.newsImage) as? AppCompatImageView)?.setImageResource(R.drawable.hot_activity_idiom)
               (findCachedView(R.id.text4) as? TextView)?.setText(R.string.hot_activity_idiom)

               findCachedView(R.id.newsLayout)?.setOnClickListener {
                   // The click does nothing once the fragment has no activity.
                   if (getActivity() != null) {
                        Analytics.logEvent("TouTiao_Play_Clicked", "Proverb", "Function")
                        EntranceLauncher.launch(activity, EntranceType.CrossWord)
                    }
                }
            }
            "ScratchCard" -> {
               (findCachedView(R.id.newsImage) as? AppCompatImageView)?.setImageResource(R.drawable.hot_activity_scratch)
               (findCachedView(R.id.text4) as? TextView)?.setText(R.string.hot_activity_scratch)

               findCachedView(R.id.newsLayout)?.setOnClickListener {
                   if (getActivity() != null) {
                       Analytics.logEvent("ScratchCard_Mainpage_Viewed", "Origin", "Function")
                       FragmentContainerActivity.startScratch(activity)
                   }
               }
            }
            "LotteryMachine" -> {
               (findCachedView(R.id.newsImage) as? AppCompatImageView)?.setImageResource(R.drawable.hot_activity_lottery)
               (findCachedView(R.id.text4) as? TextView)?.setText(R.string.hot_activity_lottery)

               findCachedView(R.id.newsLayout)?.setOnClickListener {
                   if (getActivity() != null) {
                        // Uses getActivity() directly, cast to Activity after the null check.
                        EntranceLauncher.launch(getActivity() as Activity, EntranceType.Lottery)
                        Analytics.logEvent("TouTiao_Play_Clicked", "LotteryMachine", "Function")
                    }
                }
            }
        }
    }

    /**
     * Runs for both logged-in and logged-out users. It refreshes tasks for the host MainActivity
     * and attaches a new adapter built from the current display items.
     */
    private fun setupCommonTasks() {
        val instance = CommonTasksManager.getInstance()
        instance.refreshTasks(activity as MainActivity)

        val primaryAdapter = HistoryAdapter(instance.displayItems)
        (findCachedView(R.id.commonTaskRecyclerView) as RecyclerView).adapter = primaryAdapter

        // The observer is tied to the activity's lifecycle rather than the fragment's view, so it
        // lasts until the activity is destroyed.
        SportsViewModel.instance?.itemsLive?.observe(activity as MainActivity, Observer {
            primaryAdapter.updateDataSet(it)
        })

        // Once the task list reports its measured height, the list is resized to it and the blank
        // view is measured again, so the page still fills the scroll view.
        instance.setHeightMeasuredDoneListener(object : CommonTasksManager.HeightMeasuredDoneListener {
            override fun onHeightMeasured(height: Int) {
                (findCachedView(R.id.commonTaskRecyclerView) as? RecyclerView)?.let {
                    (it.layoutParams as ConstraintLayout.LayoutParams).height = height
                    adjustBlankViewHeight()
                }
            }
        })

        // Server tasks are loaded after the adapter and height listener are in place.
        instance.loadTasksFromServer()

        // Each check-in data update starts a check-in. On success it opens the reward result
        // screen with the coin count, reward id and multi-reward flag, then logs the consecutive
        // day count.
        CheckInManager.setCurrentListener(object : CheckInManager.CheckInUpdateListener {
            override fun onUpdated() {
               CheckInManager.checkIn(object : CheckInManager.CheckInListener {
                   override fun onStart() {}

                   override fun onSuccess(coinCount: Int, rewardId: String, dayCount: Int) {
                        val intent = Intent(activity, ReceiveResultActivity::class.java)
                        intent.putExtra("EXTRA_KEY_ACTION_ID", 16)
                        intent.putExtra("EXTRA_KEY_EVENT_ID", rewardId)
                        intent.putExtra("EXTRA_KEY_REWARD_COIN_COUNT", coinCount)
                        intent.putExtra("EXTRA_KEY_IS_MULTI_REWARD", true)
                        intent.putExtra("EXTRA_KEY_ENTRANCE", "SigninPacket")
                        activity.startActivity(intent)
                        Analytics.logEvent("DailyTask_Signin_RewardInfo_Viewed", "ConsecutiveDays", dayCount.toString())
                    }
                })
            }
        })

        // Fetching check-in data is what leads to the onUpdated callback above.
        CheckInManager.fetchCheckInData()
    }

    private fun setupScrollListener() {
      (findCachedView(R.id.scrollView) as? NestedScrollView)?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->

       })
   }
}
