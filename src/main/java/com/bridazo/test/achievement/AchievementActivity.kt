/*
 * Shows a grid of step achievements in three groups, built from server milestone records and local
 * step data, and lets the user claim or inspect each one. onCreate lays out the status bar and the
 * collapsing toolbar, reads today's steps into stepCount, calls loadAchievements, then creates
 * HistoryAdapter over displayItems and wires item taps. loadAchievements clears the shared lists
 * and, in the loader callback, has three builders each append a header and their unreceived items
 * while collecting received ones into receivedItems, which are then inserted under the first
 * header. Tapping a completed but unreceived item claims it and opens ReceiveResultActivity with
 * request code 100; onActivityResult then shows the detail card for the item remembered in
 * pendingAchievement and pendingStrategy. Any other achievement tap opens that card directly, and
 * animateResultIn and animateResultOut fade it in and out.
 */
package com.bridazo.test.achievement

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.achievement.data.AchievementProvider
import com.bridazo.test.footsteprecorder.FootstepRecorderProvider
import com.bridazo.test.main.ReceiveResultActivity
import com.bridazo.test.main.widget.CountdownButton
import com.bridazo.test.module.bytepower.milestone.bean.AchievementBean
import com.galronor.sports.core.AchievementDataLoader
import com.galronor.sports.core.AchievementInfo
import com.galronor.sports.core.AchievementItem
import com.galronor.sports.core.AchievementStrategy
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.ConsecutiveStrategy
import com.galronor.sports.core.CumulativeStrategy
import com.galronor.sports.core.DensityUtil
import com.galronor.sports.core.FirstTimeStrategy
import com.galronor.sports.core.HeaderItem
import com.galronor.sports.core.HistoryAdapter
import com.galronor.sports.core.NetworkUtils
import com.galronor.sports.core.RecyclerItem
import com.galronor.sports.core.StatusBarUtils
import com.galronor.sports.core.StepCounter
import com.galronor.sports.core.ToastUtils

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Screen state lives in the fields below and is rebuilt by loadAchievements; views are looked up
 * with findViewById on each use rather than cached.
 */
class AchievementActivity : HSAppCompatActivity() {
    /**
     * Rows handed to HistoryAdapter, in display order: the received header, the received items,
     * then for each group its header followed by its unreceived items. loadAchievements clears and
     * refills this same list object rather than replacing it.
     */
    private val displayItems = arrayListOf<RecyclerItem<*>>()
    /**
     * Achievements whose server status is 2, collected by all three builders in group order;
     * loadAchievements inserts them after the first header once every builder has run, and
     * trackReceivedItems logs one event per entry.
     */
    private val receivedItems = arrayListOf<RecyclerItem<*>>()
    /**
     * Today's step count, read once in onCreate before loadAchievements; the first two builders
     * dereference it with !!, so it must be set before they run or they throw
     * NullPointerException.
     */
    private var stepCount: Int? = null
    /**
     * Running total of status-4 items across the three builders, reset to 0 by loadAchievements
     * and shown as completedCount/38 on success.
     */
    private var completedCount = 0
    /**
     * Assigned only after the first loadAchievements call, so a loader callback that arrives
     * before that finds null and its adapter?. calls do nothing; the adapter then starts from
     * displayItems as filled so far.
     */
    var adapter: HistoryAdapter<RecyclerItem<*>>? = null
        private set
    /**
     * The achievement and strategy of the last tapped item, kept so onActivityResult can open its
     * detail card after ReceiveResultActivity returns; both stay null until the first tap.
     */
    private var pendingAchievement: AchievementInfo? = null
    private var pendingStrategy: AchievementStrategy? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_achievement)

        // Makes the status bar transparent and tints it, then reads its height so the spacer and
        // the bars below can be offset by exactly that amount.
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.tintStatusBar(this@AchievementActivity, 0x2C, 0)
        val statusBarTintHeight = StatusBarUtils.getStatusBarHeight(this)

        val statusBarView = findViewById<View>(R.id.statusBarView)
        // The spacer view is sized to the status bar so it fills the area the transparent bar now
        // overlaps.
        statusBarView.layoutParams.height = statusBarTintHeight
        val layoutParams = findViewById<RelativeLayout>(R.id.toolbarLayout)
            .layoutParams as CoordinatorLayout.LayoutParams
        // The toolbar and the app bar are both pushed down by the status bar height with +=,
        // adding to any margin set in the layout; onCreate runs once per instance, so the offset
        // is added once.
        layoutParams.topMargin += statusBarTintHeight

        val appbarLayoutParams = findViewById<AppBarLayout>(R.id.appBarLayout)
            .layoutParams as CoordinatorLayout.LayoutParams
        appbarLayoutParams.topMargin += statusBarTintHeight

        // Fades the toolbar background in as the app bar collapses. The offset is scaled by 1.8
        // against the scroll range minus the toolbar height, so the fade ends before full
        // collapse. Example: range 500 px and toolbar 140 px give 360; at offset -100 the ratio is
        // 1 - 180/360 = 0.5 and alpha 0.5; at -200 or beyond the ratio reaches 0 and alpha 1.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                var ratio = 1f - Math.abs(verticalOffset) * 1.8f /
                        (appBarLayout.totalScrollRange - resources.getDimensionPixelSize(R.dimen.toolbar_height))
                // Deeper scrolling drives the ratio below zero; clamping to 0 keeps the alpha at
                // no more than 1.
                if (ratio < 0)
                    ratio = 0f
                findViewById<View>(R.id.toolbarBgView).alpha = 1f - ratio
            }
        )

        findViewById<AppCompatImageView>(R.id.back).setOnClickListener { finish() }

        // Read before loadAchievements, whose first two builders need it.
        stepCount = StepCounter.getTodaySteps()

        val gridLayoutManager = GridLayoutManager(this, 3)
        // Three columns: header rows span all three so each group starts on a new row, and
        // achievement items take one cell each.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With the adapter still null, or a position that does not hold a HeaderItem, the
                // lookup falls back to a single cell.
                return if (adapter?.getItem(position) is HeaderItem) {
                    3
                } else {
                    1
                }
            }
        }

        // Adds 56 dp of space below the last adapter item only, so the end of the grid has room
        // beneath it.
        val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // The view's adapter position is compared with the last index, and itemCount is
                // read at layout time, so after a rebuild the space follows the new last item.
                val position = parent.getChildAdapterPosition(view)
                val lastIndex: Int = (adapter?.itemCount ?: 0) - 1
                if (position == lastIndex) {
                    outRect.bottom = DensityUtil.dpToPx(56)
                }
            }
        }

        // Builds rows into displayItems before the adapter exists; trackReceivedItems then logs
        // whatever receivedItems holds at this moment, which is filled only if the loader's
        // onSuccess has already run.
        loadAchievements()
        trackReceivedItems()

        // The adapter is given displayItems, the same list that later loads rebuild in place.
        adapter = HistoryAdapter(displayItems)
        // Tap handling: a completed but unreceived achievement is claimed, and any other
        // achievement opens its detail card. Headers and positions with no item return false.
        adapter?.itemClickListener = object : HistoryAdapter.OnItemClickListener {
            override fun onItemClick(position: Int): Boolean {
                // A missing item ends the handler with false through the elvis, so the tap is not
                // consumed.
                val item = adapter?.getItem(position) ?: return false
                if (item !is AchievementItem) {
                    return false
                }

                // Remembered before branching so showResult and onActivityResult can use them
                // after the claim round trip.
                this@AchievementActivity.pendingAchievement = item.achievement
                this@AchievementActivity.pendingStrategy = item.strategy

                val strategy = item.strategy
                // Only items whose strategy reports completed and not yet received can be claimed;
                // all others, including uncompleted ones, go to the detail card.
                if (strategy.isCompleted() && !strategy.isReceived()) {
                    // With no network the tap still counts as handled (true), but nothing is
                    // claimed and no progress overlay appears.
                    if (!NetworkUtils.isNetworkConnected()) {
                        ToastUtils.showToast(getString(R.string.toast_no_network))
                        return true
                    }
                    // The overlay covers the list while the claim runs; the failure callback hides
                    // it, and after success onResume hides it once this screen comes back from
                    // ReceiveResultActivity.
                    findViewById<FrameLayout>(R.id.progressbarView).visibility = View.VISIBLE

                    // The claim reports back through two Runnables, the first for success and the
                    // second for failure.
                    strategy.claim(
                        this@AchievementActivity,
                        item.achievement,
                        Runnable {
                            // On success the reward screen opens with this item's reward value,
                            // the list is reloaded from the loader so the item can move to the
                            // received section, and a Viewed event is logged for the task.
                            startReceiveResult(false, item.achievement.rewardValue)
                            loadAchievements()
                            trackView(item.task.taskId)
                        },
                        Runnable {
                            // On failure only the overlay is hidden and a short toast shown; the
                            // item stays unclaimed and the list is not reloaded.
                            findViewById<FrameLayout>(R.id.progressbarView).visibility = View.GONE
                            Toast.makeText(
                                this@AchievementActivity,
                                R.string.reward_fail,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    )

                    // Logged once claim returns, whether its callbacks have run yet or not and
                    // whatever their outcome.
                    trackClick(item.task.taskId)
                } else {
                    // pendingAchievement was just set to this item's achievement, so the card
                    // shows the tapped item.
                    showResult(strategy.taskId, pendingAchievement)
                }
                return true
            }
        }
        // The decoration and the span lookup read the adapter field each time they are called, not
        // when they were created, so they see the adapter assigned above.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = true
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = gridLayoutManager
    }

    /**
     * Rebuilds all rows: clears both lists and the completed count, adds the received-section
     * header, then asks the loader for server milestones and adds the rest in its callback.
     */
    private fun loadAchievements() {
        // Clearing both lists first keeps a reload from duplicating rows.
        displayItems.clear()
        receivedItems.clear()
        completedCount = 0

        // Held in a local so onSuccess can set its counts after all builders have run.
        val header = HeaderItem(getString(R.string.completed))
        displayItems.add(header)

        // The callback may run after this call returns; every row past the first header is added
        // inside it.
        AchievementDataLoader.getInstance().requestAchievements(
            object : AchievementDataLoader.Callback {
                override fun onSuccess(data: List<AchievementBean.DataBean>?) {
                    // With null data only the "completed" header remains in displayItems, and the
                    // adapter is not notified. onFail shows the local definitions.
                    if (data == null) {
                        return
                    }

                    // Indexes the server records by milestone id; with a duplicate id the later
                    // record wins. Ids missing from the map fall back to reward 0 and status 0 in
                    // the builders.
                    val dataBeanMap = hashMapOf<Int, AchievementBean.DataBean>()
                    for (dataBean in data) {
                        dataBeanMap[dataBean.milestone_id] = dataBean
                    }

                    // The call order fixes the group order on screen, first-time, then
                    // consecutive, then cumulative; each builder appends to displayItems and
                    // receivedItems.
                    buildFirstBreakthroughItems(dataBeanMap)
                    buildContinuousItems(dataBeanMap)
                    buildCumulativeItems(dataBeanMap)

                    // Example: three received items give the header a count of 3 and the text
                    // "(3)", and they take positions 1 to 3, pushing the first group's header to
                    // position 4.
                    header.setItemCount(receivedItems.size)
                    header.setCountText("(${receivedItems.size})")
                    // Inserting at index 1 puts the received items right after the received
                    // header, ahead of every group the builders added.
                    displayItems.addAll(1, receivedItems)

                    // 38 is the total built here: 7 first-time, 24 consecutive and 7 cumulative
                    // achievements. Example: 5 status-4 items show "5/38".
                    findViewById<TextView>(R.id.progress).text = "${completedCount}/38"

                    adapter?.updateDataSet(displayItems)
                    // updateDataSet gets the same list object the adapter was built with, and a
                    // full refresh then redraws every row.
                    adapter?.notifyDataSetChanged()
                }

                override fun onFail() {
                    // Offline: the local definitions, none completed or received.
                    val dataBeanMap = hashMapOf<Int, AchievementBean.DataBean>()
                    buildFirstBreakthroughItems(dataBeanMap)
                    buildContinuousItems(dataBeanMap)
                    buildCumulativeItems(dataBeanMap)
                    // In this path the received header gets no count text, and the progress
                    // TextView keeps whatever it showed before.
                    adapter?.updateDataSet(displayItems)
                    adapter?.notifyDataSetChanged()
                }
            }
        )
    }

    /**
     * Builds the seven first-time achievements for step thresholds 1000 to 20000 under milestone
     * ids 32 to 38. Infos and strategies are parallel lists: the i-th info pairs with the i-th
     * strategy, and each reward is looked up by the same id that is passed last to that strategy.
     */
    private fun buildFirstBreakthroughItems(dataBeanMap: HashMap<Int, AchievementBean.DataBean>) {
        // Each builder adds its own header first, so a group header always comes before its
        // unreceived items.
        val header = HeaderItem(getString(R.string.first_breakthrough))
        displayItems.add(header)

        val achievements = arrayListOf<AchievementInfo>()
        achievements.add(
            AchievementInfo(
                R.drawable.first_breakthrough_1,
                R.drawable.first_breakthrough_1_gray,
                R.string.first_breakthrough_1,
                R.string.first_breakthrough_1_des,
                dataBeanMap[32]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.first_breakthrough_2,
                R.drawable.first_breakthrough_2_gray,
                R.string.first_breakthrough_2,
                R.string.first_breakthrough_2_des,
                dataBeanMap[33]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.first_breakthrough_3,
                R.drawable.first_breakthrough_3_gray,
                R.string.first_breakthrough_3,
                R.string.first_breakthrough_3_des,
                dataBeanMap[34]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.first_breakthrough_4,
                R.drawable.first_breakthrough_4_gray,
                R.string.first_breakthrough_4,
                R.string.first_breakthrough_4_des,
                dataBeanMap[35]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.first_breakthrough_5,
                R.drawable.first_breakthrough_5_gray,
                R.string.first_breakthrough_5,
                R.string.first_breakthrough_5_des,
                dataBeanMap[36]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.first_breakthrough_6,
                R.drawable.first_breakthrough_6_gray,
                R.string.first_breakthrough_6,
                R.string.first_breakthrough_6_des,
                dataBeanMap[37]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.first_breakthrough_7,
                R.drawable.first_breakthrough_7_gray,
                R.string.first_breakthrough_7,
                R.string.first_breakthrough_7_des,
                dataBeanMap[38]?.reward_value ?: 0
            )
        )

        // Each strategy gets today's step count, a step threshold and the milestone id; the ids
        // run 32 to 38 in the same order as the rewards above.
        val strategies = arrayListOf<AchievementStrategy>()
        strategies.add(FirstTimeStrategy(stepCount!!, 1000, 32))
        strategies.add(FirstTimeStrategy(stepCount!!, 3000, 33))
        strategies.add(FirstTimeStrategy(stepCount!!, 5000, 34))
        strategies.add(FirstTimeStrategy(stepCount!!, 8000, 35))
        strategies.add(FirstTimeStrategy(stepCount!!, 10000, 36))
        strategies.add(FirstTimeStrategy(stepCount!!, 15000, 37))
        strategies.add(FirstTimeStrategy(stepCount!!, 20000, 38))

        val achievementItems = arrayListOf<AchievementItem>()
        // The loop runs over achievements.size, so strategies must have at least as many entries
        // or strategies[i] throws IndexOutOfBoundsException.
        for (i in 0 until achievements.size) {
            val strategy = strategies[i]
            val info = achievements[i]
            achievementItems.add(AchievementItem(this, info, strategy))
        }

        // Unreceived items are gathered first and appended after the header in one step, keeping
        // the group's defined order.
        val uncompletedItems = arrayListOf<AchievementItem>()
        var completed = 0

        achievementItems.forEach {
            // Status 2 moves the item to the received section; status 4 counts as completed
            val isReceived = (dataBeanMap[it.task.taskId]?.status ?: 0) == 2
            if (isReceived) {
                receivedItems.add(it)
            } else {
                uncompletedItems.add(it)
                // A status-2 item never reaches this check, so the count covers only completed
                // items still listed in this group.
                if ((dataBeanMap[it.task.taskId]?.status ?: 0) == 4) {
                    completed++
                }
            }
        }

        // Adds to the screen-wide total; the header shows this group's completed count over its
        // size, for example "2" and "/7".
        completedCount += completed
        header.setCountText("$completed")
        header.setTotalText("/${strategies.size}")
        displayItems.addAll(uncompletedItems)
    }

    /**
     * Builds the 24 consecutive-day achievements, ids 39 to 62, with the same pairing, status
     * sorting and header counting as buildFirstBreakthroughItems.
     */
    private fun buildContinuousItems(dataBeanMap: HashMap<Int, AchievementBean.DataBean>) {
        val header = HeaderItem(getString(R.string.continuous_reaching))
        displayItems.add(header)

        val achievements = arrayListOf<AchievementInfo>()
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_1,
                R.drawable.continuous_reaching_1_gray,
                R.string.continuous_reaching_1,
                R.string.continuous_reaching_1_des,
                dataBeanMap[39]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_2,
                R.drawable.continuous_reaching_2_gray,
                R.string.continuous_reaching_2,
                R.string.continuous_reaching_2_des,
                dataBeanMap[40]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_3,
                R.drawable.continuous_reaching_3_gray,
                R.string.continuous_reaching_3,
                R.string.continuous_reaching_3_des,
                dataBeanMap[41]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_4,
                R.drawable.continuous_reaching_4_gray,
                R.string.continuous_reaching_4,
                R.string.continuous_reaching_4_des,
                dataBeanMap[42]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_5,
                R.drawable.continuous_reaching_5_gray,
                R.string.continuous_reaching_5,
                R.string.continuous_reaching_5_des,
                dataBeanMap[43]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_6,
                R.drawable.continuous_reaching_6_gray,
                R.string.continuous_reaching_6,
                R.string.continuous_reaching_6_des,
                dataBeanMap[44]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_7,
                R.drawable.continuous_reaching_7_gray,
                R.string.continuous_reaching_7,
                R.string.continuous_reaching_7_des,
                dataBeanMap[45]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_8,
                R.drawable.continuous_reaching_8_gray,
                R.string.continuous_reaching_8,
                R.string.continuous_reaching_8_des,
                dataBeanMap[46]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_9,
                R.drawable.continuous_reaching_9_gray,
                R.string.continuous_reaching_9,
                R.string.continuous_reaching_9_des,
                dataBeanMap[47]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_10,
                R.drawable.continuous_reaching_10_gray,
                R.string.continuous_reaching_10,
                R.string.continuous_reaching_10_des,
                dataBeanMap[48]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_11,
                R.drawable.continuous_reaching_11_gray,
                R.string.continuous_reaching_11,
                R.string.continuous_reaching_11_des,
                dataBeanMap[49]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_12,
                R.drawable.continuous_reaching_12_gray,
                R.string.continuous_reaching_12,
                R.string.continuous_reaching_12_des,
                dataBeanMap[50]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_13,
                R.drawable.continuous_reaching_13_gray,
                R.string.continuous_reaching_13,
                R.string.continuous_reaching_13_des,
                dataBeanMap[51]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_14,
                R.drawable.continuous_reaching_14_gray,
                R.string.continuous_reaching_14,
                R.string.continuous_reaching_14_des,
                dataBeanMap[52]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_15,
                R.drawable.continuous_reaching_15_gray,
                R.string.continuous_reaching_15,
                R.string.continuous_reaching_15_des,
                dataBeanMap[53]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_16,
                R.drawable.continuous_reaching_16_gray,
                R.string.continuous_reaching_16,
                R.string.continuous_reaching_16_des,
                dataBeanMap[54]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_17,
                R.drawable.continuous_reaching_17_gray,
                R.string.continuous_reaching_17,
                R.string.continuous_reaching_17_des,
                dataBeanMap[55]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_18,
                R.drawable.continuous_reaching_18_gray,
                R.string.continuous_reaching_18,
                R.string.continuous_reaching_18_des,
                dataBeanMap[56]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_19,
                R.drawable.continuous_reaching_19_gray,
                R.string.continuous_reaching_19,
                R.string.continuous_reaching_19_des,
                dataBeanMap[57]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_20,
                R.drawable.continuous_reaching_20_gray,
                R.string.continuous_reaching_20,
                R.string.continuous_reaching_20_des,
                dataBeanMap[58]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_21,
                R.drawable.continuous_reaching_21_gray,
                R.string.continuous_reaching_21,
                R.string.continuous_reaching_21_des,
                dataBeanMap[59]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_22,
                R.drawable.continuous_reaching_22_gray,
                R.string.continuous_reaching_22,
                R.string.continuous_reaching_22_des,
                dataBeanMap[60]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_23,
                R.drawable.continuous_reaching_23_gray,
                R.string.continuous_reaching_23,
                R.string.continuous_reaching_23_des,
                dataBeanMap[61]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.continuous_reaching_24,
                R.drawable.continuous_reaching_24_gray,
                R.string.continuous_reaching_24,
                R.string.continuous_reaching_24_des,
                dataBeanMap[62]?.reward_value ?: 0
            )
        )

        val strategies = arrayListOf<AchievementStrategy>()
        // The history is fetched once and shared by all 24 strategies; 20 equals the longest day
        // count used below.
        val countDaysStrategy = FootstepRecorderProvider.getStepCountHistory(20)
        // Ordered by day count 2, 3, 7, 10, 14, 20 and within each by step threshold 1000, 3000,
        // 5000, 8000, so ids 39 to 62 advance in that order; the analytics labels spell each as
        // days/steps, e.g. id 45 is "3/5000".
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 1000, 2, 39))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 3000, 2, 40))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 5000, 2, 41))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 8000, 2, 42))

        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 1000, 3, 43))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 3000, 3, 44))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 5000, 3, 45))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 8000, 3, 46))

        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 1000, 7, 47))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 3000, 7, 48))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 5000, 7, 49))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 8000, 7, 50))

        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 1000, 10, 51))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 3000, 10, 52))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 5000, 10, 53))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 8000, 10, 54))

        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 1000, 14, 55))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 3000, 14, 56))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 5000, 14, 57))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 8000, 14, 58))

        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 1000, 20, 59))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 3000, 20, 60))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 5000, 20, 61))
        strategies.add(ConsecutiveStrategy(stepCount!!, countDaysStrategy, 8000, 20, 62))

        val achievementItems = arrayListOf<AchievementItem>()
        // Same index pairing as the first group: 24 infos and 24 strategies.
        for (i in 0 until achievements.size) {
            val achievementInfo = achievements[i]
            val strategy = strategies[i]
            achievementItems.add(AchievementItem(this, achievementInfo, strategy))
        }

        val uncompletedItems = arrayListOf<AchievementItem>()
        var completed = 0

        achievementItems.forEach {
            // Status 2 moves the item to the received section; status 4 counts as completed
            val isReceived = (dataBeanMap[it.task.taskId]?.status ?: 0) == 2
            if (isReceived) {
                receivedItems.add(it)
            } else {
                uncompletedItems.add(it)
                if ((dataBeanMap[it.task.taskId]?.status ?: 0) == 4) {
                    completed++
                }
            }
        }

        // Example: if ids 39 and 40 have status 4 and id 41 has status 2, this adds 2 to
        // completedCount, the header reads "2" and "/24", and id 41 has already gone to
        // receivedItems.
        completedCount += completed
        header.setCountText("$completed")
        header.setTotalText("/${strategies.size}")
        displayItems.addAll(uncompletedItems)
    }

    /**
     * Builds the seven distance achievements, ids 63 to 69, for thresholds of 1, 3, 5, 10, 20, 50
     * and 100, sorted and counted like the other groups.
     */
    private fun buildCumulativeItems(dataBeanMap: HashMap<Int, AchievementBean.DataBean>) {
        val header = HeaderItem(getString(R.string.accumulated_kilometers))
        displayItems.add(header)

        val achievements = arrayListOf<AchievementInfo>()
        achievements.add(
            AchievementInfo(
                R.drawable.accumulated_kilometers_1,
                R.drawable.accumulated_kilometers_1_gray,
                R.string.accumulated_kilometers_1,
                R.string.accumulated_kilometers_1_des,
                dataBeanMap[63]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.accumulated_kilometers_2,
                R.drawable.accumulated_kilometers_2_gray,
                R.string.accumulated_kilometers_2,
                R.string.accumulated_kilometers_2_des,
                dataBeanMap[64]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.accumulated_kilometers_3,
                R.drawable.accumulated_kilometers_3_gray,
                R.string.accumulated_kilometers_3,
                R.string.accumulated_kilometers_3_des,
                dataBeanMap[65]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.accumulated_kilometers_4,
                R.drawable.accumulated_kilometers_4_gray,
                R.string.accumulated_kilometers_4,
                R.string.accumulated_kilometers_4_des,
                dataBeanMap[66]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.accumulated_kilometers_5,
                R.drawable.accumulated_kilometers_5_gray,
                R.string.accumulated_kilometers_5,
                R.string.accumulated_kilometers_5_des,
                dataBeanMap[67]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.accumulated_kilometers_6,
                R.drawable.accumulated_kilometers_6_gray,
                R.string.accumulated_kilometers_6,
                R.string.accumulated_kilometers_6_des,
                dataBeanMap[68]?.reward_value ?: 0
            )
        )
        achievements.add(
            AchievementInfo(
                R.drawable.accumulated_kilometers_7,
                R.drawable.accumulated_kilometers_7_gray,
                R.string.accumulated_kilometers_7,
                R.string.accumulated_kilometers_7_des,
                dataBeanMap[69]?.reward_value ?: 0
            )
        )

        // Example: 5000 steps today add 5000 * 6 / 10000f = 3.0 to the recorded total; the product
        // is computed as Int before the float division. This builder reads StepCounter again
        // rather than using stepCount.
        val strategies = arrayListOf<AchievementStrategy>()
        // Today's steps counted at 0.6 m each, added as kilometers
        val totalKilometers = FootstepRecorderProvider.accumulatedKilometers + StepCounter.getTodaySteps() * 6 / 10000f
        // Every strategy in this group shares the one total computed above, each with its own
        // threshold and milestone id.
        strategies.add(CumulativeStrategy(totalKilometers, 1, 63))
        strategies.add(CumulativeStrategy(totalKilometers, 3, 64))
        strategies.add(CumulativeStrategy(totalKilometers, 5, 65))
        strategies.add(CumulativeStrategy(totalKilometers, 10, 66))
        strategies.add(CumulativeStrategy(totalKilometers, 20, 67))
        strategies.add(CumulativeStrategy(totalKilometers, 50, 68))
        strategies.add(CumulativeStrategy(totalKilometers, 100, 69))


        val achievementItems = arrayListOf<AchievementItem>()
        for (i in 0 until achievements.size) {
            val achievementInfo = achievements[i]
            val strategy = strategies[i]
            achievementItems.add(AchievementItem(this, achievementInfo, strategy))
        }

        val uncompletedItems = arrayListOf<AchievementItem>()
        var completed = 0

        achievementItems.forEach {
            // Status 2 moves the item to the received section; status 4 counts as completed
            val isReceived = (dataBeanMap[it.task.taskId]?.status ?: 0) == 2
            if (isReceived) {
                receivedItems.add(it)
            } else {
                uncompletedItems.add(it)
                if ((dataBeanMap[it.task.taskId]?.status ?: 0) == 4) {
                    completed++
                }
            }
        }

        completedCount += completed
        header.setCountText("$completed")
        header.setTotalText("/${strategies.size}")
        displayItems.addAll(uncompletedItems)
    }

    /**
     * Opens ReceiveResultActivity with the reward amount plus fixed action id and entrance extras,
     * under request code 100, which onActivityResult checks. The only caller in this class passes
     * false for isMultipleReward.
     */
    fun startReceiveResult(isMultipleReward: Boolean, rewardCoinCount: Int) {
        val intent = Intent(this, ReceiveResultActivity::class.java)
        intent.putExtra("EXTRA_KEY_ACTION_ID", 63)
        intent.putExtra("EXTRA_KEY_REWARD_COIN_COUNT", rewardCoinCount)
        intent.putExtra("EXTRA_KEY_IS_MULTI_REWARD", isMultipleReward)
        intent.putExtra("EXTRA_KEY_ENTRANCE", "Achieve")
        this.startActivityForResult(intent, 100)
    }

    /**
     * Maps each milestone id to a click event: cumulative ids log the distance threshold,
     * consecutive ids log days/steps and first-time ids log the step threshold. Ids outside 32 to
     * 69 log nothing.
     */
    private fun trackClick(taskId: Int) {
        when (taskId) {
            63 -> Analytics.logEvent("Achieve_Cumulative_Clicked", "Origin", "1")
            64 -> Analytics.logEvent("Achieve_Cumulative_Clicked", "Origin", "3")
            65 -> Analytics.logEvent("Achieve_Cumulative_Clicked", "Origin", "5")
            66 -> Analytics.logEvent("Achieve_Cumulative_Clicked", "Origin", "10")
            67 -> Analytics.logEvent("Achieve_Cumulative_Clicked", "Origin", "20")
            68 -> Analytics.logEvent("Achieve_Cumulative_Clicked", "Origin", "50")
            69 -> Analytics.logEvent("Achieve_Cumulative_Clicked", "Origin", "100")

            39 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "2/1000")
            40 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "2/3000")
            41 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "2/5000")
            42 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "2/8000")
            43 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "3/1000")
            44 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "3/3000")
            45 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "3/5000")
            46 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "3/8000")
            47 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "7/1000")
            48 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "7/3000")
            49 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "7/5000")
            50 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "7/8000")
            51 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "10/1000")
            52 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "10/3000")
            53 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "10/5000")
            54 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "10/8000")
            55 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "14/1000")
            56 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "14/3000")
            57 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "14/5000")
            58 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "14/8000")
            59 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "20/1000")
            60 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "20/3000")
            61 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "20/5000")
            62 -> Analytics.logEvent("Achieve_Consecutvie_Clicked", "Origin", "20/8000")

            32 -> Analytics.logEvent("Achieve_FirstTime_Clicked", "Origin", "1000")
            33 -> Analytics.logEvent("Achieve_FirstTime_Clicked", "Origin", "3000")
            34 -> Analytics.logEvent("Achieve_FirstTime_Clicked", "Origin", "5000")
            35 -> Analytics.logEvent("Achieve_FirstTime_Clicked", "Origin", "8000")
            36 -> Analytics.logEvent("Achieve_FirstTime_Clicked", "Origin", "10000")
            37 -> Analytics.logEvent("Achieve_FirstTime_Clicked", "Origin", "15000")
            38 -> Analytics.logEvent("Achieve_FirstTime_Clicked", "Origin", "20000")
        }
    }

    /**
     * Same id-to-label table as trackClick with the Viewed event names; called from the claim
     * success path.
     */
    private fun trackView(taskId: Int) {
        when (taskId) {
            63 -> Analytics.logEvent("Achieve_Cumulative_Viewed", "Origin", "1")
            64 -> Analytics.logEvent("Achieve_Cumulative_Viewed", "Origin", "3")
            65 -> Analytics.logEvent("Achieve_Cumulative_Viewed", "Origin", "5")
            66 -> Analytics.logEvent("Achieve_Cumulative_Viewed", "Origin", "10")
            67 -> Analytics.logEvent("Achieve_Cumulative_Viewed", "Origin", "20")
            68 -> Analytics.logEvent("Achieve_Cumulative_Viewed", "Origin", "50")
            69 -> Analytics.logEvent("Achieve_Cumulative_Viewed", "Origin", "100")

            39 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "2/1000")
            40 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "2/3000")
            41 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "2/5000")
            42 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "2/8000")
            43 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "3/1000")
            44 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "3/3000")
            45 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "3/5000")
            46 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "3/8000")
            47 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "7/1000")
            48 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "7/3000")
            49 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "7/5000")
            50 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "7/8000")
            51 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "10/1000")
            52 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "10/3000")
            53 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "10/5000")
            54 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "10/8000")
            55 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "14/1000")
            56 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "14/3000")
            57 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "14/5000")
            58 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "14/8000")
            59 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "20/1000")
            60 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "20/3000")
            61 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "20/5000")
            62 -> Analytics.logEvent("Achieve_Consecutvie_Viewed", "Origin", "20/8000")

            32 -> Analytics.logEvent("Achieve_FirstTime_Viewed", "Origin", "1000")
            33 -> Analytics.logEvent("Achieve_FirstTime_Viewed", "Origin", "3000")
            34 -> Analytics.logEvent("Achieve_FirstTime_Viewed", "Origin", "5000")
            35 -> Analytics.logEvent("Achieve_FirstTime_Viewed", "Origin", "8000")
            36 -> Analytics.logEvent("Achieve_FirstTime_Viewed", "Origin", "10000")
            37 -> Analytics.logEvent("Achieve_FirstTime_Viewed", "Origin", "15000")
            38 -> Analytics.logEvent("Achieve_FirstTime_Viewed", "Origin", "20000")
        }
    }

    /**
     * Logs a Received event for each entry in receivedItems with the same labels as trackClick.
     * The cast holds because only the builders add to that list, and they add only
     * AchievementItems.
     */
    private fun trackReceivedItems() {
        for (item in receivedItems) {
            when ((item as AchievementItem).task.taskId) {
                63 -> Analytics.logEvent("Achieve_Cumulative_Received", "Origin", "1")
                64 -> Analytics.logEvent("Achieve_Cumulative_Received", "Origin", "3")
                65 -> Analytics.logEvent("Achieve_Cumulative_Received", "Origin", "5")
                66 -> Analytics.logEvent("Achieve_Cumulative_Received", "Origin", "10")
                67 -> Analytics.logEvent("Achieve_Cumulative_Received", "Origin", "20")
                68 -> Analytics.logEvent("Achieve_Cumulative_Received", "Origin", "50")
                69 -> Analytics.logEvent("Achieve_Cumulative_Received", "Origin", "100")

                39 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "2/1000")
                40 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "2/3000")
                41 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "2/5000")
                42 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "2/8000")
                43 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "3/1000")
                44 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "3/3000")
                45 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "3/5000")
                46 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "3/8000")
                47 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "7/1000")
                48 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "7/3000")
                49 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "7/5000")
                50 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "7/8000")
                51 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "10/1000")
                52 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "10/3000")
                53 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "10/5000")
                54 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "10/8000")
                55 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "14/1000")
                56 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "14/3000")
                57 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "14/5000")
                58 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "14/8000")
                59 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "20/1000")
                60 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "20/3000")
                61 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "20/5000")
                62 -> Analytics.logEvent("Achieve_Consecutvie_Received", "Origin", "20/8000")

                32 -> Analytics.logEvent("Achieve_FirstTime_Received", "Origin", "1000")
                33 -> Analytics.logEvent("Achieve_FirstTime_Received", "Origin", "3000")
                34 -> Analytics.logEvent("Achieve_FirstTime_Received", "Origin", "5000")
                35 -> Analytics.logEvent("Achieve_FirstTime_Received", "Origin", "8000")
                36 -> Analytics.logEvent("Achieve_FirstTime_Received", "Origin", "10000")
                37 -> Analytics.logEvent("Achieve_FirstTime_Received", "Origin", "15000")
                38 -> Analytics.logEvent("Achieve_FirstTime_Received", "Origin", "20000")
            }
        }
    }

    /**
     * Fills in and fades in the detail card for one achievement. Returns without change while the
     * card is visible, including during its fade-out, or when achievement is null, as after
     * onActivityResult with no item tapped yet.
     */
    private fun showResult(taskId: Int, achievement: AchievementInfo?) {
        if (findViewById<View>(R.id.resultView).visibility == View.VISIBLE || achievement == null) {
            return
        }

        // A clickable root consumes touches, so taps on the card's empty areas do not reach the
        // list underneath.
        findViewById<View>(R.id.resultView).isClickable = true

        // Received: full-color icon, the receipt date formatted as yyyy-MM-dd in the Chinese
        // locale, the light image shown and the not-complete mark hidden.
        if (AchievementProvider.PROVIDER_CLIENT.hasTaskReceived(taskId)) {
            findViewById<ImageView>(R.id.taskIcon).setImageDrawable(ContextCompat.getDrawable(this, achievement.iconRes))
            findViewById<TextView>(R.id.time).text = SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).
                format(AchievementProvider.PROVIDER_CLIENT.getTaskReceivedTime(taskId))
            findViewById<TextView>(R.id.time).setTextColor(ContextCompat.getColor(this, R.color.achievement_text_color))
            findViewById<TextView>(R.id.time).background = ContextCompat.getDrawable(this, R.drawable.shape_get_coin_time_bg)
            findViewById<ImageView>(R.id.noComplete).visibility = View.GONE
            findViewById<ImageView>(R.id.lightImageView).visibility = View.VISIBLE
            findViewById<CountdownButton>(R.id.taskActionButton).visibility = View.GONE
        } else {
            // Not received: gray icon, the reward line in two colors and the not-complete mark
            // shown; the light image is made invisible, which keeps its space in the layout.
            findViewById<ImageView>(R.id.taskIcon).setImageDrawable(ContextCompat.getDrawable(this, achievement.grayIconRes))
            val rewardValue = getString(R.string.achievement_worth, achievement.rewardValue)
            val spannableString = SpannableStringBuilder(rewardValue)
            // The first span covers characters 0 to 6 and the second the rest, so the formatted
            // achievement_worth text must be at least six characters long or setSpan throws
            // IndexOutOfBoundsException. Example: a 10-character string gets spans 0-6 and 6-10.
            spannableString.setSpan(ForegroundColorSpan(-0x1), 0,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(-0x2100), 6, rewardValue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.time).text = spannableString
            findViewById<TextView>(R.id.time).background = ContextCompat.getDrawable(this, R.drawable.shape_get_coin_time_bg)
            // The action button is hidden in both branches.
            findViewById<CountdownButton>(R.id.taskActionButton).visibility = View.GONE
            findViewById<ImageView>(R.id.noComplete).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.lightImageView).visibility = View.INVISIBLE
        }

        findViewById<TextView>(R.id.achievementName).text = getString(achievement.nameRes)
        findViewById<TextView>(R.id.des).text = getString(achievement.descRes)

        // Listeners are set again on each showing; setOnClickListener replaces the earlier one, so
        // a tap on the backdrop or the close button starts one fade-out.
        findViewById<FrameLayout>(R.id.bg).setOnClickListener {
            animateResultOut()
        }
        findViewById<AppCompatImageView>(R.id.closeView).setOnClickListener {
            animateResultOut()
        }

        animateResultIn()
    }

    /**
     * Makes the card visible first so the animation can be seen, then over 140 ms scales the icon
     * and the not-complete mark from 0.8 to 1 and fades the backdrop from 0 to 1, all together and
     * linearly. The card's own alpha is not touched here, so it relies on animateResultOut having
     * reset it to 1.
     */
    private fun animateResultIn() {
        findViewById<View>(R.id.resultView).visibility = View.VISIBLE
        val scaleXAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.taskIcon), "scaleX", 0.8f, 1f)
        scaleXAnim.interpolator = LinearInterpolator()
        val scaleYAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.taskIcon), "scaleY", 0.8f, 1f)
        scaleYAnim.interpolator = LinearInterpolator()
        val noCompleteScaleXAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.noComplete), "scaleX", 0.8f, 1f)
        noCompleteScaleXAnim.interpolator = LinearInterpolator()
        val noCompleteScaleYAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.noComplete), "scaleY", 0.8f, 1f)
        noCompleteScaleYAnim.interpolator = LinearInterpolator()
        val bgAlphaAnim = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.bg), "alpha", 0f, 1f)
        bgAlphaAnim.interpolator = LinearInterpolator()
        val animatorSet = AnimatorSet()
        animatorSet.duration = 140
        // with() makes every animator start together with scaleXAnim, and the set's 140 ms
        // duration replaces each child's own.
        animatorSet.play(scaleXAnim).with(scaleYAnim).with(noCompleteScaleXAnim)
            .with(noCompleteScaleYAnim).with(bgAlphaAnim)
        animatorSet.start()
    }

    /**
     * Fades the whole card out over 80 ms, then hides it and restores alpha to 1 so the next
     * animateResultIn shows it opaque. Until the end callback runs the card is still VISIBLE, so
     * showResult returns early and onBackPressed starts another fade.
     */
    private fun animateResultOut() {
        val floatAnim = ObjectAnimator.ofFloat(findViewById<View>(R.id.resultView), "alpha", 1f, 0f)
        floatAnim.duration = 80
        floatAnim.interpolator = LinearInterpolator()
        floatAnim.addListener(object : AnimatorListenerAdapter() {
            // Nothing needs to happen when the fade starts.
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                findViewById<View>(R.id.resultView).visibility = View.GONE
                findViewById<View>(R.id.resultView).alpha = 1f
            }
        })
        floatAnim.start()
    }

    /**
     * Back first closes an open detail card; only when the card is not visible does it leave the
     * screen.
     */
    override fun onBackPressed() {
        if (findViewById<View>(R.id.resultView).visibility == View.VISIBLE) {
            animateResultOut()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Hides the claim progress overlay each time the screen resumes, which includes coming back
     * from ReceiveResultActivity after a successful claim.
     */
    override fun onResume() {
        super.onResume()
        findViewById<FrameLayout>(R.id.progressbarView).visibility = View.GONE
    }

    /**
     * The action bar home item closes the screen; other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only a result for request code 100 with RESULT_OK opens the card for the item remembered at
     * tap time. With no tap recorded, pendingAchievement is null and showResult returns at once,
     * so the taskId fallback of 0 has no effect.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            showResult(pendingStrategy?.taskId ?: 0, pendingAchievement)
        }
    }

}
