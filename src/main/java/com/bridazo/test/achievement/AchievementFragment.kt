/*
 * Shows a three-column grid of achievements grouped under section headers, with a claimable
 * section, a bonus section built from pending ids and a full-screen result overlay. When the
 * user-info callback fires, loadAchievements fetches server statuses, and three build methods pair
 * cached AchievementInfo entries with step-based strategies. Each build method sorts every row
 * into its own section or into claimableItems. The items, claimableItems and bonusItems lists are
 * shared by the load callback, the pendingLive observer and the click listener, and each of them
 * rewrites items before pushing it to HistoryAdapter. Claiming a row opens ReceiveResultActivity,
 * and its result reopens the overlay for the achievement that was clicked last.
 */
package com.bridazo.test.achievement

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.bridazo.test.R
import com.bridazo.test.achievement.data.AchievementProvider
import com.bridazo.test.footsteprecorder.FootstepRecorderProvider
import com.bridazo.test.main.MainActivity
import com.bridazo.test.main.ReceiveResultActivity
import com.bridazo.test.main.walk.WalkFragment
import com.bridazo.test.main.walk.bonusdialog.AchievementBonusDialogFragment
import com.bridazo.test.main.widget.CountdownButton
import com.bridazo.test.module.account.LoginByWeChatActivity
import com.bridazo.test.module.bytepower.milestone.bean.AchievementBean
import com.galronor.sports.core.AchievementInfo
import com.galronor.sports.core.AchievementCache
import com.galronor.sports.core.AchievementItem
import com.galronor.sports.core.AchievementDataLoader
import com.galronor.sports.core.AchievementStrategy
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.BonusItem
import com.galronor.sports.core.CoinRecord
import com.galronor.sports.core.ConsecutiveStrategy
import com.galronor.sports.core.CumulativeStrategy
import com.galronor.sports.core.DensityUtil
import com.galronor.sports.core.FirstTimeStrategy
import com.galronor.sports.core.HeaderItem
import com.galronor.sports.core.HistoryAdapter
import com.galronor.sports.core.NetworkUtils
import com.galronor.sports.core.PageTracker
import com.galronor.sports.core.RecyclerItem
import com.galronor.sports.core.HSConfig
import com.galronor.sports.core.SportsViewModel
import com.galronor.sports.core.StatusBarUtils
import com.galronor.sports.core.StepCounter
import com.galronor.sports.core.ToastUtils
import com.galronor.sports.core.UserInfoManager
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * The fragment expects a layout with statusBarView, appBarLayout, shield_view, recyclerView,
 * progressbarView and the result overlay views (resultView, bg, taskIcon, noComplete,
 * lightImageView, time, achievementName, des, closeView, taskActionButton). Most lookups use safe
 * calls, so a missing optional view is skipped rather than failing.
 */
@Suppress("FINITE_BOUNDS_VIOLATION_IN_JAVA")
class AchievementFragment : Fragment() {
    /**
     * Set in onAttach by casting the context, so the fragment can only be attached to a
     * MainActivity. It serves as the Context for strings, drawables, intents and new list rows.
     */
    lateinit var activity: MainActivity

    /**
     * Created in onViewCreated over the items list and read in several callbacks through safe
     * calls. Any code that runs before it is created skips the refresh.
     */
    private var adapter: HistoryAdapter<RecyclerItem<*>>? = null


    /**
     * Today's step count, captured once per view creation. The first-breakthrough and consecutive
     * strategies read it. The cumulative section reads StepCounter directly instead.
     */
    private var todaySteps: Int? = null
    /**
     * Header of the bonus section. The pendingLive observer creates it lazily. When it is present
     * in items it always sits at index 0, because loadAchievements and the observer both insert
     * bonus rows at index 1 directly after it.
     */
    var headerItem: HeaderItem? = null

    //缓存每个页面的上下文变量
    private var currentAchievement: AchievementInfo? = null
    /**
     * Written on every achievement-row click. onActivityResult reads it, together with
     * currentAchievement, to show the overlay for the claimed achievement once
     * ReceiveResultActivity returns.
     */
    private var currentStrategy: AchievementStrategy? = null

    /**
     * Number of rows whose server status is 4, summed over the three sections. loadAchievements
     * shows it against 38, which is 7 first-breakthrough plus 24 consecutive plus 7 cumulative
     * achievements.
     */
    private var completedCount = 0

    /**
     * The list the adapter displays. After a successful load the order is: bonus header and bonus
     * rows (if any), the completed header, claimable rows, then the first-breakthrough,
     * consecutive and cumulative sections.
     */
    private val items = ArrayList<RecyclerItem<*>>()
    /**
     * Rows whose server status is 2. They are shown under the completed header instead of inside
     * their own section. Only the build methods add to this list, so every entry is an
     * AchievementItem, which logReceived relies on when it casts.
     */
    private val claimableItems = ArrayList<RecyclerItem<*>>()
    /**
     * BonusItem rows for the pending ids. The pendingLive observer rebuilds this list, and
     * loadAchievements re-inserts it into items after clearing items.
     */
    private val bonusItems = ArrayList<RecyclerItem<*>>()


    /**
     * Cache the host for the fragment's lifetime. Every later use of activity depends on this
     * having run.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as MainActivity

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_achievement, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 is the one launchReceiveResult uses. The overlay is shown only when the
        // activity returns RESULT_OK. If no achievement row was clicked, the task id falls back to
        // 0 and a null achievement makes showAchievementResult do nothing.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            showAchievementResult(currentStrategy?.taskId ?: 0, currentAchievement)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The status bar is made transparent. Both statusBarView's height and the app bar's top
        // margin are then grown by the status bar height, so the content starts below the system
        // bar.
        StatusBarUtils.makeStatusBarTransparent(activity)
        StatusBarUtils.tintStatusBar(activity, 44, 0)
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
        val statusBarView = view.findViewById<View>(R.id.statusBarView)
        statusBarView?.layoutParams?.height = statusBarHeight
        // The cast requires the app bar's parent to be a CoordinatorLayout. The margin is
        // increased once per newly inflated view, so it does not accumulate across view
        // recreations.
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
        val layoutParams = appBarLayout.layoutParams
        (layoutParams as CoordinatorLayout.LayoutParams).topMargin += statusBarHeight

        // Must be assigned before observeUserInfo is registered below. Its callback calls
        // loadAchievements, whose build methods dereference todaySteps with !!.
        todaySteps = StepCounter.getTodaySteps()
        // Three columns. Header rows span all three columns, and every other row takes one cell,
        // so achievements appear three per line under each header.
        val gridLayoutManager = GridLayoutManager(activity, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The lookup asks the adapter at layout time, so it stays correct after items is
                // reordered. Before the adapter exists it returns 1.
                return if (adapter?.getItem(position) is HeaderItem) 3 else 1
            }
        }
        // Adds 56 dp of bottom space below the last row only. For example, with 40 rows, position
        // 39 gets the extra space, which keeps the final line clear of anything overlaying the
        // bottom of the list.
        val itemDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position: Int = parent.getChildAdapterPosition(view)
                val itemCount: Int = adapter?.itemCount ?: 0
                if (position == itemCount - 1) {
                    outRect.bottom =
                        DensityUtil.dpToPx(56)
                }
            }
        }
        // The shield covers the page while no user info is available. Tapping it opens the WeChat
        // login screen and records the click.
        requireView().findViewById<View>(R.id.shield_view).setOnClickListener {
            val intent = Intent(activity, LoginByWeChatActivity::class.java)
            startActivity(intent)
            Analytics.logEvent(
                "Shield_View_Clicked",
                "Page",
                "GoldcoinPage"
            )
        }
        // The first callback hides the login shield and loads achievements. The second shows the
        // shield, whose click opens the WeChat login screen. The tag is the same one passed to
        // PageTracker.
        UserInfoManager.observeUserInfo(this, {
            requireView().findViewById<View>(R.id.shield_view).visibility =
                View.GONE
            loadAchievements()
        }, {
            requireView().findViewById<View>(R.id.shield_view).visibility =
                View.VISIBLE
        }, "Achievement.AchievementFragment")
        // When visibleLive becomes true, the second description shows the last coin-record
        // timestamp as month-day inside the achievement_des_2 string. Any other value, including
        // null, clears that text. The adapter is then refreshed in both cases.
        SportsViewModel.instance?.visibleLive?.observe(this@AchievementFragment, Observer {
            if (it == true) {
                val resultTextView =
                    view.findViewById<TextView>(R.id.achievement_des_second)
                if (resultTextView != null) {
                    resultTextView.text = String.format(
                        resources.getString(R.string.achievement_des_2),
                        SimpleDateFormat("MM-dd", Locale.getDefault()).format(
                            CoinRecord.getLastTimestamp()
                        )
                    )
                }
            } else {
                val resultTextView =
                    view.findViewById<TextView>(R.id.achievement_des_second)
                if (resultTextView != null) {
                    resultTextView.text = ""
                }

            }
            adapter?.notifyDataSetChanged()
        })


        // Rebuilds the bonus section from the pending achievement ids on every emission. The old
        // bonus rows are always removed first, so repeated emissions never duplicate rows.
        SportsViewModel.instance?.pendingLive?.observe(this@AchievementFragment, Observer {
            items.removeAll(bonusItems)
            bonusItems.clear()

            // The emitted list is assumed non-null. An empty list removes the bonus header,
            // leaving no bonus section.
            if (it!!.size > 0) {
                // Ids are resolved through the local achievement cache, and ids with no cached
                // entry are skipped. For example, with pending ids [a, b] where only a is cached,
                // one BonusItem is built and the header reads "(1)". If the cache map itself is
                // null, bonusItems stays empty and items is left without bonus rows.
                val achievementHashMap: java.util.HashMap<Int, AchievementInfo?>? =
                    AchievementCache.getAchievementMap()
                if (achievementHashMap != null) {
                    val achievementItems: MutableList<AchievementInfo?> =
                        java.util.ArrayList<AchievementInfo?>()
                    for (id in it) {
                        val achievement = achievementHashMap[id]
                        if (achievement != null) {
                            achievementItems.add(achievement)
                        }
                    }
                    for (achievement in achievementItems) {
                        bonusItems.add(BonusItem(activity, achievement!!))
                    }

                    // headerItem is created once and then reused; it is put back whenever rows come
                    // again after an empty emission removed it.
                    if (headerItem == null) {
                        val title = activity.getString(R.string.text_achievement_bonus)
                        headerItem = HeaderItem(title)
                    }
                    // The header is inserted only if it is not already in items and the LiveData's
                    // current value is not empty. If it is already present it stays at index 0,
                    // where loadAchievements placed it.
                    if (!items.contains(headerItem!!) && (SportsViewModel.instance?.pendingLive?.value == null || SportsViewModel.instance?.pendingLive?.value?.size != 0)
                    ) {
                        items.add(0, headerItem!!)
                    }
                    headerItem?.setCountText("(" + bonusItems.size+")");

                    // Bonus rows go directly after the header at index 0, ahead of the completed
                    // section.
                    items.addAll(1, bonusItems)
                }
            } else {
                headerItem?.let {
                    items.remove(it)
                }

            }


            // The adapter gets the updated list and then redraws everything. No per-item change
            // notifications are used.
            adapter?.updateDataSet(items)
            adapter?.notifyDataSetChanged()
        })


        // Runs before loadAchievements has filled claimableItems. It logs only entries left over
        // from an earlier view of this fragment instance, and none on the first creation.
        logReceived()
        adapter = HistoryAdapter(items)
        // Achievement rows either start a claim or open the overlay. Bonus rows open the bonus
        // dialog. The listener always returns true, and other row types, such as headers, do
        // nothing.
        adapter?.itemClickListener = object : HistoryAdapter.OnItemClickListener {
            override fun onItemClick(position: Int): Boolean {
                val item = adapter?.getItem(position)

                if (item is AchievementItem) {
                    // Cached so that onActivityResult can reopen the overlay for this row after
                    // the claim screen closes.
                    currentAchievement = item.achievement
                    currentStrategy = item.strategy
                    // Claiming is offered only when the strategy reports completion and the reward
                    // has not been taken. Every other row, including already received ones, falls
                    // through to the overlay below.
                    if (item.strategy.isCompleted() && !item.strategy.isReceived) {               // 成就是可以领取的
                        // 判断网络是否连上
                        if (!NetworkUtils.isNetworkConnected()) {
                            ToastUtils.showToast(activity.getString(R.string.toast_no_network))
                            return true
                        }

                        //界面显示加载
                        view.findViewById<FrameLayout>(R.id.progressbarView)?.visibility = View.VISIBLE
                        // The claim takes two callbacks. On success it opens the reward screen,
                        // reloads every section so the claimed row leaves the claimable list, and
                        // logs the viewed event. On failure it hides the progress overlay and
                        // shows a toast. On success the progress overlay is not hidden here;
                        // onResume hides it when the fragment resumes after the reward screen.
                        item.strategy.claim(activity,
                            item.achievement,
                            Runnable {
                                launchReceiveResult(
                                    false, item.achievement.rewardValue
                                )
                                loadAchievements()
                                logViewed(item.itemStrategy.taskId)
                            }, Runnable {
                                view.findViewById<FrameLayout>(R.id.progressbarView)?.visibility = View.GONE
                                Toast.makeText(
                                    activity, R.string.reward_fail, Toast.LENGTH_SHORT
                                ).show()
                            })
                        // Logged on this path whichever callback later runs.
                        logClicked(item.itemStrategy.taskId)
                    } else {        // 成就还不可以领取
                        // 如果点击的还不可以领取，播放光效动画
                        val taskId: Int = item.strategy.taskId
                        // For a row that cannot be claimed, the overlay shows either the received
                        // date or the reward value, depending on the received flag
                        // AchievementProvider holds for this task id.
                        showAchievementResult(taskId, currentAchievement)
                    }
                } else if (item is BonusItem) {
                    // The dialog receives the achievement id, plus a flag that turns on the ad
                    // option once the recorded video count reaches the integer HSConfig returns
                    // for the Application/Modules/CashWithdraw/NoVideoTimes path.
                    val achievementBonusDialogFragment = AchievementBonusDialogFragment()
                    val arguments = Bundle()
                    // The id of the clicked row's achievement (rows skip ids missing from the cache,
                    // so the position does not map to pendingIds).
                    val achievementId = AchievementCache.getAchievementMap()?.entries?.firstOrNull { e -> e.value === item.achievement }?.key
                    if (achievementId != null) {


                        arguments.putInt(
                            "KEY_ACHIEVEMENT_ID", achievementId
                        )

                        if (CoinRecord.getVideoCount()>=HSConfig.getInt(1,"Application","Modules","CashWithdraw","NoVideoTimes")){
                            arguments.putBoolean("KEY_WITH_AD",true);
                        }else{
                            arguments.putBoolean("KEY_WITH_AD",false);
                        }

                        achievementBonusDialogFragment.arguments = arguments
                        val fragmentManager = WalkFragment.sharedFragmentManager
                        // The dialog is shown through WalkFragment's shared manager. When that
                        // manager is null the click is silently dropped.
                        if (fragmentManager != null) {
                            achievementBonusDialogFragment.show(
                                fragmentManager, "achievementBonusDialogFragment"
                            )
                        }
                    }

                    Analytics.logEvent(
                        "Achievement_CashPackage_Clicked", "origin", "achievementpage"
                    )




                }
                return true
            }
        }
        // The decoration, adapter, nested scrolling and layout manager are attached only after the
        // adapter exists, so the span lookup and the decoration see a non-null adapter from the
        // first layout onward.
        requireView()?.findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(itemDecoration)
        requireView()?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        requireView()?.findViewById<RecyclerView>(R.id.recyclerView)?.isNestedScrollingEnabled = true
        requireView()?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = gridLayoutManager
    }

    /**
     * Fills and shows the full-screen result overlay for one achievement.
     */
    private fun showAchievementResult(taskId: Int, achievement: AchievementInfo?) {
        // Does nothing while the overlay is already visible or no achievement is known.
        // fadeOutResultView sets the overlay to GONE, which lets the next call through. The
        // overlay is made clickable so taps do not reach the list beneath it.
        if (view?.findViewById<View>(R.id.resultView)?.visibility != View.VISIBLE && achievement != null) {// 遮罩没有显示，且成就存在
            view?.findViewById<View>(R.id.resultView)?.isClickable = true

            // 成就已经领取
            if (AchievementProvider.hasTaskReceived(taskId)) {
                // Received branch: the overlay shows the full-colour icon, the receive date as
                // yyyy-MM-dd and the light effect, and hides the not-complete mark.
                view?.findViewById<ImageView>(R.id.taskIcon)?.setImageDrawable(
                    ContextCompat.getDrawable(activity, achievement.iconRes)
                )
                // The date comes from the received time AchievementProvider stores for the task,
                // formatted with a fixed Chinese locale whatever the device locale is.
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
                val receivedTime: Long = AchievementProvider.getTaskReceivedTime(taskId)
                view?.findViewById<TextView>(R.id.time)?.setText(format.format(receivedTime))
                view?.findViewById<TextView>(R.id.time)?.setTextColor(
                    ContextCompat.getColor(
                        activity, R.color.achievement_text_color
                    )
                )
                view?.findViewById<TextView>(R.id.time)?.setBackground(
                    ContextCompat.getDrawable(
                        activity, R.drawable.shape_get_coin_time_bg
                    )
                )
                view?.findViewById<ImageView>(R.id.noComplete)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.lightImageView)?.visibility = View.VISIBLE
                view?.findViewById<CountdownButton>(R.id.taskActionButton)?.visibility = View.GONE
            }else{
                // 成就未完成
                view?.findViewById<ImageView>(R.id.taskIcon)?.setImageDrawable(
                    ContextCompat.getDrawable(activity, achievement.grayIconRes)
                )
                // Not-received branch: the overlay shows the gray icon and the reward text from
                // achievement_worth, filled with the achievement's reward value.
                val formatter = activity.getString(R.string.achievement_worth, achievement.rewardValue)
                val spannableStringBuilder = SpannableStringBuilder(formatter)
                // The first six characters get one colour and the remainder another. This assumes
                // the formatted string is at least six characters long.
                spannableStringBuilder!!.setSpan(
                    ForegroundColorSpan(-0x1),
                    0,
                    6,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(-0x2100),
                    6,
                    formatter.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                view?.findViewById<TextView>(R.id.time)?.text = spannableStringBuilder
                view?.findViewById<TextView>(R.id.time)?.background = ContextCompat.getDrawable(
                    activity,
                    R.drawable.shape_get_coin_time_bg
                )
                view?.findViewById<CountdownButton>(R.id.taskActionButton)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.noComplete)?.visibility = View.VISIBLE
                // INVISIBLE rather than GONE, so the light image keeps its layout space while
                // hidden.
                view?.findViewById<ImageView>(R.id.lightImageView)?.visibility = View.INVISIBLE
            }
            view?.findViewById<TextView>(R.id.achievementName)?.setText(activity.getString(achievement.nameRes))
            view?.findViewById<TextView>(R.id.des)?.setText(activity.getString(achievement.descRes))
            // Tapping either the dimmed background or the close button fades the overlay out. Each
            // listener is replaced every time the overlay is shown.
            view?.findViewById<FrameLayout>(R.id.bg)?.setOnClickListener(View.OnClickListener { v: View? ->
                fadeOutResultView()
            })
            view?.findViewById<AppCompatImageView>(R.id.closeView)
                ?.setOnClickListener(View.OnClickListener { v: View? ->
                    fadeOutResultView()
                })
            // The overlay is made visible only inside this call, after all of its content has been
            // set.
            playResultAnimation()
        }
    }

    /**
     * Requests server statuses and rebuilds every list. It is called from the user-info callback
     * and after each successful claim.
     */
    private fun loadAchievements() {
        AchievementDataLoader.getInstance().requestAchievements(object : AchievementDataLoader.Callback {
            override fun onSuccess(dataBeans: MutableList<AchievementBean.DataBean>?) {
                // A null result leaves the current list and counters untouched.
                if (dataBeans == null) {
                    return
                }
                // All derived state is reset before rebuilding. bonusItems is deliberately kept,
                // because only the pendingLive observer owns it.
                items.clear()
                claimableItems.clear()
                completedCount = 0

                //先加入主标题
                val title: String = activity.getString(R.string.completed)
                // The completed header always sits right before the claimable rows. At this point
                // it is the only element of items, so the build methods append their sections
                // after it.
                val completedHeader: HeaderItem? = HeaderItem(title)
                items.add(completedHeader!!)

                //把拿到的dataBeans的内容储存为HashMap类型，按照milestone_id来映射DataBean类(里面有status任务状态)的数据
                val map = HashMap<Int, AchievementBean.DataBean>()
                // Server entries are keyed by milestone id. If two entries share an id, the later
                // one wins.
                dataBeans.forEach { bean ->
                    map[bean.milestone_id] = bean
                }

                //如果缓存有效，就把服务端数据写入缓存
                if (AchievementCache.isValid()) {
                    // Server data is written into the cache only while the cache reports itself
                    // valid. The map read next is used either way.
                    AchievementCache.setData(map);
                }
                val achievementHashMap: java.util.HashMap<Int, AchievementInfo>? =
                    AchievementCache.getAchievementMap()

                if (achievementHashMap != null) {

                    //为items添加主显示内容和claimbleItems
                    buildFirstBreakthrough(map, achievementHashMap)
                    buildConsecutive(map, achievementHashMap)
                    buildCumulative(map, achievementHashMap)
                }
                // Claimable rows are inserted at index 1, just after the completed header and
                // ahead of the sections the build methods appended.
                items.addAll(1, claimableItems)				// 添加可铸币内容
                // bonusItems is filled only by the pendingLive observer, which always creates
                // headerItem first. That is why headerItem is non-null whenever this list has
                // entries.
                if (bonusItems.size > 0) {
                    items.add(0, headerItem!!)                // 添加"额外奖励"标题
                    items.addAll(1, bonusItems)
                }
                // Uses the same "(n)" format as the pendingLive observer, so the count looks the
                // same whichever path updated it last.
                headerItem?.setCountText(("(" + bonusItems.size+")"));

                //根据上面得出的completedCount和claimbleItems.size
                // 更新completedHeader和view上的progress显示
                completedHeader!!.setItemCount(claimableItems.size)
                // The completed header shows how many rows are waiting to be claimed. For example,
                // three rows with status 2 give "(3)".
                completedHeader!!.setCountText("(${claimableItems.size})")

                // The progress label is completed over the fixed total of 38. For example, 5 rows
                // with status 4 across all sections show "5/38".
                view?.findViewById<TextView>(R.id.progress)?.setText(
                    "$completedCount/38"
                )

                //刷新HistoryAdapter
                adapter?.updateDataSet(items)
                adapter?.notifyDataSetChanged()
                // Writing pendingIds back into pendingLive makes the observer run again. It
                // removes and re-inserts the bonus rows, so the bonus section is rebuilt after
                // every load.
                if (SportsViewModel.instance?.pendingLive!=null) {
                    SportsViewModel.instance?.pendingLive!!.value=(SportsViewModel.pendingIds)
                }
            }

            // Without server data, the sections are rebuilt from the local cache alone. Every row
            // stays in its own section, none is claimable, and each section header shows 0
            // completed.
            override fun onFail() {
                // 数据获取失败时展示默认界面
                items.clear()
                // The cache is given null before it is read, so the map below reflects no server
                // statuses.
                AchievementCache.setData(null);
                val achievementHashMap: java.util.HashMap<Int, AchievementInfo>? =
                    AchievementCache.getAchievementMap()
                if (achievementHashMap != null) {
                    buildFirstBreakthrough(null, achievementHashMap)
                    buildConsecutive(null, achievementHashMap)
                    buildCumulative(null, achievementHashMap)
                }
                adapter?.updateDataSet(items)
                adapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Builds the accumulated-distance section: a header, then the rows for ids 63 to 69, which are
     * not claimable.
     */
    private fun buildCumulative(
        serverAchievementMap: HashMap<Int, AchievementBean.DataBean>?,
        localAchievementMap: HashMap<Int, AchievementInfo>
    ) {
        val title = activity.getString(R.string.accumulated_kilometers)
        val cumulativeHeader = HeaderItem(title)
        // This is the field items. The local list named items is declared further down, and the
        // method switches to this.items once the local list shadows the field.
        items.add(cumulativeHeader)

        // 本地配置的所有累计成就
        val achievements: MutableList<AchievementInfo> = ArrayList()
        // Only ids present in the local map are collected. Rows are paired with strategies by
        // position, so the pairing matches ids only while all seven ids are present.
        localAchievementMap[63]?.let { achievements.add(it) }
        localAchievementMap[64]?.let { achievements.add(it) }
        localAchievementMap[65]?.let { achievements.add(it) }
        localAchievementMap[66]?.let { achievements.add(it) }
        localAchievementMap[67]?.let { achievements.add(it) }
        localAchievementMap[68]?.let { achievements.add(it) }
        localAchievementMap[69]?.let { achievements.add(it) }

        // 创建相应策略
        val strategies: MutableList<AchievementStrategy> = ArrayList()
        // Total distance is the recorded distance plus today's steps at 6/10000 km per step, with
        // today's steps read fresh from StepCounter. For example, 2.4 km recorded plus 3000 steps
        // gives 2.4 + 18000/10000 = 4.2 km.
        val totalKilometers: Float = FootstepRecorderProvider.accumulatedKilometers + StepCounter
            .getTodaySteps() * 6 / 10000f
        // Targets of 1, 3, 5, 10, 20, 50 and 100 go to ids 63 to 69 in order, the same order the
        // achievements were collected in.
        strategies.add(CumulativeStrategy(totalKilometers, 1, 63))
        strategies.add(CumulativeStrategy(totalKilometers, 3, 64))
        strategies.add(CumulativeStrategy(totalKilometers, 5, 65))
        strategies.add(CumulativeStrategy(totalKilometers, 10, 66))
        strategies.add(CumulativeStrategy(totalKilometers, 20, 67))
        strategies.add(CumulativeStrategy(totalKilometers, 50, 68))
        strategies.add(CumulativeStrategy(totalKilometers, 100, 69))
        val items: MutableList<AchievementItem> = ArrayList()
        // Iterates over the achievements, not the strategies, so a missing achievement leaves the
        // trailing strategies unused and never causes an index overflow.
        for (i in achievements.indices) {
            items.add(AchievementItem(activity, achievements[i], strategies[i]))
        }
        val adaptedItems: MutableList<AchievementItem> = ArrayList()
        var completed = 0; // 保存已完成个数
        for (item in items) {
            // With no server map, for example after a failed request, every row is shown in its
            // section and none is counted as completed.
            if (serverAchievementMap == null) {
                adaptedItems.add(item)
                continue
            }
            // A task absent from the server map counts as status 0. It stays in the section and is
            // not counted.
            val status = serverAchievementMap[item.itemStrategy.taskId]?.status ?: 0
            // Status 2 moves the row to claimableItems, so it appears under the completed header
            // and not in this section.
            if (status == 2) {
                claimableItems.add(item)
                continue
            }
            adaptedItems.add(item)
            // Only status 4 counts towards completion. Any other status shows the row in the
            // section without counting it.
            if (status == 4) {
                completed++
            }
        }
        completedCount += completed
        // Header text is completed/total. The total is the strategy count, 7, even when fewer
        // achievements were found. For example, statuses {4, 4, 2, 0, 0, 0, 0} show "2" and "/7",
        // with one row moved to claimable.
        cumulativeHeader.setCountText(Integer.toString(completed))
        cumulativeHeader.setTotalText("/" + strategies.size)
        this.items.addAll(adaptedItems)
    }

    /**
     * Builds the consecutive-days section from ids 39 to 62, using the same status sorting and
     * header counting as the cumulative section.
     */
    private fun buildConsecutive(
        serverAchievementMap: HashMap<Int, AchievementBean.DataBean>?,
        localAchievementMap: HashMap<Int, AchievementInfo>
    ) {
        val title: String = activity.getString(R.string.continuous_reaching)
        val consecutiveHeader = HeaderItem(title)
        items.add(consecutiveHeader)

        // 本地所有
        val achievements: MutableList<AchievementInfo> = java.util.ArrayList()
        // Ids missing from the local map are skipped. Rows are paired with strategies by position,
        // so every id in the range must be present for the pairing to match.
        for (i in 39 .. 62) {
            val achievement = localAchievementMap[i]
            achievement?.let { achievements.add(it) }
        }


        // 创建相应策略
        val strategies: MutableList<AchievementStrategy> = java.util.ArrayList()
        // Each strategy gets today's steps, the 20-entry step history, a step value and a day
        // count. The ids run in groups of four: id = 39 + 4 × dayIndex + stepIndex, with days 2,
        // 3, 7, 10, 14, 20 and steps 1000, 3000, 5000, 8000. For example, 7 days at 5000 steps
        // gives 39 + 8 + 2 = 49, which logClicked labels "7/5000".
        val records: ArrayList<Int> = FootstepRecorderProvider.getStepCountHistory(20)
        // 连续
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 1000, 2, 39
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 3000, 2, 40
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 5000, 2, 41
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 8000, 2, 42
            )
        )

        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 1000, 3, 43
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 3000, 3, 44
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 5000, 3, 45
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 8000, 3, 46
            )
        )

        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 1000, 7, 47
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 3000, 7, 48
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 5000, 7, 49
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 8000, 7, 50
            )
        )

        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 1000, 10, 51
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 3000, 10, 52
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 5000, 10, 53
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 8000, 10, 54
            )
        )

        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 1000, 14, 55
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 3000, 14, 56
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 5000, 14, 57
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 8000, 14, 58
            )
        )

        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 1000, 20, 59
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 3000, 20, 60
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 5000, 20, 61
            )
        )
        strategies.add(
            ConsecutiveStrategy(
                todaySteps!!, records, 8000, 20, 62
            )
        )

        val items: MutableList<AchievementItem> = java.util.ArrayList()
        // Pairs by position, like the cumulative section. The header total below is 24, the
        // strategy count.
        for (i in achievements.indices) {
            items.add(AchievementItem(activity, achievements[i], strategies[i]))
        }
        val adaptedItems: MutableList<AchievementItem> = java.util.ArrayList()
        var completed = 0; // 保存已完成个数
        for (item in items) {
            if (serverAchievementMap == null) {
                adaptedItems.add(item)
                continue
            }
            // Same rule as the other sections: status 2 goes to claimable, status 4 is counted,
            // and a missing status is treated as 0.
            val status = serverAchievementMap[item.itemStrategy.taskId]?.status ?: 0
            if (status == 2) {
                claimableItems.add(item)
                continue
            }
            adaptedItems.add(item)
            if (status == 4) {
                completed++
            }
        }
        completedCount += completed
        consecutiveHeader.setCountText(java.lang.Integer.toString(completed))
        consecutiveHeader.setTotalText("/" + strategies.size)
        this.items.addAll(adaptedItems)
    }

    /**
     * Builds the first-breakthrough section for ids 32 to 38, with daily step thresholds from 1000
     * to 20000.
     */
    private fun buildFirstBreakthrough(
        serverAchievementMap: HashMap<Int, AchievementBean.DataBean>?,
        localAchievementMap: HashMap<Int, AchievementInfo>
    ) {
        val title: String = activity.getString(R.string.first_breakthrough)
        val breakthroughHeader = HeaderItem(title)
        items.add(breakthroughHeader)

        // 本地所有
        val achievements: MutableList<AchievementInfo> = java.util.ArrayList()
        // Collected in id order, so each achievement lines up with the strategy of the same
        // position below.
        for (i in 32..38) {
             localAchievementMap[i]?.let { achievements.add(it) }

        }

        // 创建相应策略
        val strategies: MutableList<AchievementStrategy> = java.util.ArrayList()
        // Each strategy compares today's cached step count against its threshold. Thresholds rise
        // with the id: 32 uses 1000 and 38 uses 20000.
        strategies.add(
            FirstTimeStrategy(todaySteps!!, 1000, 32)
        )
        strategies.add(
            FirstTimeStrategy(todaySteps!!, 3000, 33)
        )
        strategies.add(
            FirstTimeStrategy(todaySteps!!, 5000, 34)
        )
        strategies.add(
            FirstTimeStrategy(todaySteps!!, 8000, 35)
        )
        strategies.add(
            FirstTimeStrategy(todaySteps!!, 10000, 36)
        )
        strategies.add(
            FirstTimeStrategy(todaySteps!!, 15000, 37)
        )
        strategies.add(
            FirstTimeStrategy(todaySteps!!, 20000, 38)
        )
        val items: MutableList<AchievementItem> = java.util.ArrayList()
        for (i in achievements.indices) {
            items.add(AchievementItem(activity, achievements[i], strategies[i]))
        }
        val adaptedItems: MutableList<AchievementItem> = java.util.ArrayList()
        var completed = 0; // 保存已完成个数
        for (item in items) {
            if (serverAchievementMap == null) {
                adaptedItems.add(item)
                continue
            }
            // Same status handling as the other two sections, with a header total of 7.
            val status = serverAchievementMap[item.itemStrategy.taskId]?.status ?: 0
            if (status == 2) {
                claimableItems.add(item)
                continue
            }
            adaptedItems.add(item)
            if (status == 4) {
                completed++
            }
        }
        completedCount += completed
        breakthroughHeader.setCountText(java.lang.Integer.toString(completed))
        breakthroughHeader.setTotalText("/" + strategies.size)
        this.items.addAll(adaptedItems)
    }

    // 获取点击的埋点
    private fun logClicked(taskId: Int) {
        // Maps a task id to its section's click event, with a label built from the section's
        // numbers. Ids outside 32 to 69 log nothing.
        when (taskId) {
            63 -> Analytics.logEvent(
                "Achieve_Cumulative_Clicked",
                "Origin",
                "1"
            )

            64 -> Analytics.logEvent(
                "Achieve_Cumulative_Clicked",
                "Origin",
                "3"
            )

            65 -> Analytics.logEvent(
                "Achieve_Cumulative_Clicked",
                "Origin",
                "5"
            )

            66 -> Analytics.logEvent(
                "Achieve_Cumulative_Clicked",
                "Origin",
                "10"
            )

            67 -> Analytics.logEvent(
                "Achieve_Cumulative_Clicked",
                "Origin",
                "20"
            )

            68 -> Analytics.logEvent(
                "Achieve_Cumulative_Clicked",
                "Origin",
                "50"
            )

            69 -> Analytics.logEvent(
                "Achieve_Cumulative_Clicked",
                "Origin",
                "100"
            )

            39 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "2/1000"
            )

            40 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "2/3000"
            )

            41 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "2/5000"
            )

            42 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "2/8000"
            )

            43 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "3/1000"
            )

            44 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "3/3000"
            )

            45 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "3/5000"
            )

            46 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "3/8000"
            )

            47 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "7/1000"
            )

            48 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "7/3000"
            )

            49 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "7/5000"
            )

            50 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "7/8000"
            )

            51 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "10/1000"
            )

            52 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "10/3000"
            )

            53 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "10/5000"
            )

            54 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "10/8000"
            )

            55 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "14/1000"
            )

            56 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "14/3000"
            )

            57 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "14/5000"
            )

            58 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "14/8000"
            )

            59 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "20/1000"
            )

            60 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "20/3000"
            )

            61 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "20/5000"
            )

            62 -> Analytics.logEvent(
                "Achieve_Consecutvie_Clicked",
                "Origin",
                "20/8000"
            )

            32 -> Analytics.logEvent(
                "Achieve_FirstTime_Clicked",
                "Origin",
                "1000"
            )

            33 -> Analytics.logEvent(
                "Achieve_FirstTime_Clicked",
                "Origin",
                "3000"
            )

            34 -> Analytics.logEvent(
                "Achieve_FirstTime_Clicked",
                "Origin",
                "5000"
            )

            35 -> Analytics.logEvent(
                "Achieve_FirstTime_Clicked",
                "Origin",
                "8000"
            )

            36 -> Analytics.logEvent(
                "Achieve_FirstTime_Clicked",
                "Origin",
                "10000"
            )

            37 -> Analytics.logEvent(
                "Achieve_FirstTime_Clicked",
                "Origin",
                "15000"
            )

            38 -> Analytics.logEvent(
                "Achieve_FirstTime_Clicked",
                "Origin",
                "20000"
            )
        }
    }

    private fun logViewed(taskId: Int) {
        // Sent after a claim succeeds. It uses the same id-to-label mapping as logClicked under
        // the Viewed event names.
        when (taskId) {
            63 -> Analytics.logEvent(
                "Achieve_Cumulative_Viewed",
                "Origin",
                "1"
            )

            64 -> Analytics.logEvent(
                "Achieve_Cumulative_Viewed",
                "Origin",
                "3"
            )

            65 -> Analytics.logEvent(
                "Achieve_Cumulative_Viewed",
                "Origin",
                "5"
            )

            66 -> Analytics.logEvent(
                "Achieve_Cumulative_Viewed",
                "Origin",
                "10"
            )

            67 -> Analytics.logEvent(
                "Achieve_Cumulative_Viewed",
                "Origin",
                "20"
            )

            68 -> Analytics.logEvent(
                "Achieve_Cumulative_Viewed",
                "Origin",
                "50"
            )

            69 -> Analytics.logEvent(
                "Achieve_Cumulative_Viewed",
                "Origin",
                "100"
            )

            39 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "2/1000"
            )

            40 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "2/3000"
            )

            41 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "2/5000"
            )

            42 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "2/8000"
            )

            43 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "3/1000"
            )

            44 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "3/3000"
            )

            45 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "3/5000"
            )

            46 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "3/8000"
            )

            47 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "7/1000"
            )

            48 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "7/3000"
            )

            49 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "7/5000"
            )

            50 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "7/8000"
            )

            51 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "10/1000"
            )

            52 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "10/3000"
            )

            53 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "10/5000"
            )

            54 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "10/8000"
            )

            55 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "14/1000"
            )

            56 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "14/3000"
            )

            57 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "14/5000"
            )

            58 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "14/8000"
            )

            59 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "20/1000"
            )

            60 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "20/3000"
            )

            61 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "20/5000"
            )

            62 -> Analytics.logEvent(
                "Achieve_Consecutvie_Viewed",
                "Origin",
                "20/8000"
            )

            32 -> Analytics.logEvent(
                "Achieve_FirstTime_Viewed",
                "Origin",
                "1000"
            )

            33 -> Analytics.logEvent(
                "Achieve_FirstTime_Viewed",
                "Origin",
                "3000"
            )

            34 -> Analytics.logEvent(
                "Achieve_FirstTime_Viewed",
                "Origin",
                "5000"
            )

            35 -> Analytics.logEvent(
                "Achieve_FirstTime_Viewed",
                "Origin",
                "8000"
            )

            36 -> Analytics.logEvent(
                "Achieve_FirstTime_Viewed",
                "Origin",
                "10000"
            )

            37 -> Analytics.logEvent(
                "Achieve_FirstTime_Viewed",
                "Origin",
                "15000"
            )

            38 -> Analytics.logEvent(
                "Achieve_FirstTime_Viewed",
                "Origin",
                "20000"
            )
        }
    }

    /**
     * Sends one Received event for each row currently waiting to be claimed.
     */
    private fun logReceived() {
        for (item in claimableItems) {
            val taskId: Int
            // The cast holds because only the build methods add to claimableItems, and they add
            // only AchievementItem rows.
            taskId = (item as AchievementItem).itemStrategy.taskId
            when (taskId) {
                63 -> Analytics.logEvent(
                    "Achieve_Cumulative_Received",
                    "Origin",
                    "1"
                )

                64 -> Analytics.logEvent(
                    "Achieve_Cumulative_Received",
                    "Origin",
                    "3"
                )

                65 -> Analytics.logEvent(
                    "Achieve_Cumulative_Received",
                    "Origin",
                    "5"
                )

                66 -> Analytics.logEvent(
                    "Achieve_Cumulative_Received",
                    "Origin",
                    "10"
                )

                67 -> Analytics.logEvent(
                    "Achieve_Cumulative_Received",
                    "Origin",
                    "20"
                )

                68 -> Analytics.logEvent(
                    "Achieve_Cumulative_Received",
                    "Origin",
                    "50"
                )

                69 -> Analytics.logEvent(
                    "Achieve_Cumulative_Received",
                    "Origin",
                    "100"
                )

                39 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "2/1000"
                )

                40 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "2/3000"
                )

                41 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "2/5000"
                )

                42 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "2/8000"
                )

                43 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "3/1000"
                )

                44 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "3/3000"
                )

                45 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "3/5000"
                )

                46 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "3/8000"
                )

                47 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "7/1000"
                )

                48 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "7/3000"
                )

                49 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "7/5000"
                )

                50 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "7/8000"
                )

                51 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "10/1000"
                )

                52 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "10/3000"
                )

                53 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "10/5000"
                )

                54 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "10/8000"
                )

                55 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "14/1000"
                )

                56 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "14/3000"
                )

                57 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "14/5000"
                )

                58 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "14/8000"
                )

                59 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "20/1000"
                )

                60 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "20/3000"
                )

                61 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "20/5000"
                )

                62 -> Analytics.logEvent(
                    "Achieve_Consecutvie_Received",
                    "Origin",
                    "20/8000"
                )

                32 -> Analytics.logEvent(
                    "Achieve_FirstTime_Received",
                    "Origin",
                    "1000"
                )

                33 -> Analytics.logEvent(
                    "Achieve_FirstTime_Received",
                    "Origin",
                    "3000"
                )

                34 -> Analytics.logEvent(
                    "Achieve_FirstTime_Received",
                    "Origin",
                    "5000"
                )

                35 -> Analytics.logEvent(
                    "Achieve_FirstTime_Received",
                    "Origin",
                    "8000"
                )

                36 -> Analytics.logEvent(
                    "Achieve_FirstTime_Received",
                    "Origin",
                    "10000"
                )

                37 -> Analytics.logEvent(
                    "Achieve_FirstTime_Received",
                    "Origin",
                    "15000"
                )

                38 -> Analytics.logEvent(
                    "Achieve_FirstTime_Received",
                    "Origin",
                    "20000"
                )
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button closes the whole host activity, not just this fragment.
        if (item.getItemId() == android.R.id.home) {
            activity.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Clears the loading overlay on every resume, including the return from
        // ReceiveResultActivity after a successful claim.
        view?.findViewById<FrameLayout>(R.id.progressbarView)?.visibility = View.GONE
    }
    private fun launchReceiveResult(isMultiple: Boolean, coinCount: Int) {
        val intent = Intent(activity, ReceiveResultActivity::class.java)
        // The action id passed here is the same for every achievement. The reward amount comes
        // from the claimed achievement's reward value.
        intent.putExtra(
            "EXTRA_KEY_ACTION_ID", 63
        )
        intent.putExtra("EXTRA_KEY_REWARD_COIN_COUNT", coinCount)
        intent.putExtra("EXTRA_KEY_IS_MULTI_REWARD", isMultiple)
        intent.putExtra("EXTRA_KEY_ENTRANCE", "Achieve")
        // Request code 100 routes the result back to onActivityResult, which then shows the
        // overlay for currentAchievement.
        startActivityForResult(intent, 100)
    }

    /**
     * Makes the overlay visible and pops it in over 140 ms.
     */
    private fun playResultAnimation() {
        view?.findViewById<View>(R.id.resultView)?.visibility = View.VISIBLE

        val scaleXAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
            view?.findViewById<ImageView>(R.id.taskIcon), "scaleX", 0.8f, 1.0f
        )
        scaleXAnimator.interpolator = LinearInterpolator()

        val scaleYAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
            view?.findViewById<ImageView>(R.id.taskIcon), "scaleY", 0.8f, 1.0f
        )
        scaleYAnimator.interpolator = LinearInterpolator()

        val noCompleteScaleXAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
            view?.findViewById<ImageView>(R.id.noComplete), "scaleX", 0.8f, 1.0f
        )
        noCompleteScaleXAnimator.interpolator = LinearInterpolator()

        val noCompleteScaleYAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
            view?.findViewById<ImageView>(R.id.noComplete), "scaleY", 0.8f, 1.0f
        )
        noCompleteScaleYAnimator.interpolator = LinearInterpolator()

        val alphaAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
            view?.findViewById<FrameLayout>(R.id.bg), "alpha", 0.0f, 1.0f
        )
        alphaAnimator.interpolator = LinearInterpolator()

        val set = AnimatorSet()
        // The duration set on the AnimatorSet applies to every child, so all five animations run
        // together for 140 ms.
        set.duration = 140
        // The icon and the not-complete mark scale from 0.8 to 1.0 in both axes while the
        // background fades in. They start together because each animator is chained with with().
        set.play(scaleXAnimator).with(scaleYAnimator).with(noCompleteScaleXAnimator).with(noCompleteScaleYAnimator)
            .with(alphaAnimator)
        set.start()
    }

    /**
     * Fades the whole overlay out over 80 ms, then sets it to GONE so showAchievementResult can
     * open it again.
     */
    private fun fadeOutResultView() {
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(
            view?.findViewById<View>(R.id.resultView), "alpha", 1.0f, 0.0f
        )
        animator.setDuration(80)
        animator.interpolator = LinearInterpolator()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                view?.findViewById<View>(R.id.resultView)?.visibility = View.GONE
                // Alpha is restored after hiding because the show animation fades only the
                // background, not resultView. Without this reset, the next overlay would stay
                // fully transparent.
                view?.findViewById<View>(R.id.resultView)?.alpha = 1.0f
            }
        })
        animator.start()
    }

    /**
     * When the page becomes visible, one CashPackage_Viewed event is sent per pending id. For
     * example, three pending ids log three events. Page tracking then runs with the same tag
     * passed to UserInfoManager.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Events are sent only when the LiveData exists and already holds a value. An empty
            // list sends none.
            if (SportsViewModel.instance?.pendingLive != null && SportsViewModel.instance?.pendingLive?.value != null) {
                for (id in SportsViewModel.instance!!.pendingLive!!.value!!) {
                    Analytics.logEvent(
                        "Achievement_CashPackage_Viewed", "Origin", "achievementpage"
                    )
                }
            }

            PageTracker.track("Achievement.AchievementFragment")
            PageTracker.trackFragmentManager(activity.getSupportFragmentManager(),
                                               "Achievement.AchievementFragment")


        }
    }

    /**
     * Factory that takes no arguments. All state is built later, in onAttach and onViewCreated.
     */
    companion object {
        @JvmStatic
        fun newInstance(): AchievementFragment {
            return AchievementFragment()
        }
    }
}
