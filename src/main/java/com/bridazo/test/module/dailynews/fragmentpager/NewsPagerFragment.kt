/*
 * Shows a scrollable tabbed pager of news pages and runs a reward-video flow that claims a bonus
 * through NewsBonusViewModel. onCreateView returns an empty frame at once and inflates the real
 * layout in the background. When that finishes, setupViews builds the pages and subscribes to the
 * view model; by then onViewCreated has already set viewModel. The reward path is requestRewardAd,
 * then RewardAdLoadListener, then retryReward, then claimBonus, and ends in the resultLiveData
 * observer. That path shares rewardAd as an in-flight guard, rewardEarned as the watched-to-reward
 * flag and rewardCallback as the retry to run once a claim succeeds.
 */
package com.bridazo.test.module.dailynews.fragmentpager

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.module.bytepower.gold.ui.CoinRewardActivity
import com.bridazo.test.module.dailynews.NewsBonusCashDialogFragment
import com.bridazo.test.module.dailynews.fragmentpage.DailyNewsFragment
import com.bridazo.test.module.dailynews.view.NewsTabView
import com.bridazo.test.module.newsfeed.baidu.BaiduFeedManager
import com.galronor.sports.core.RewardVideoLoadError
import com.galronor.sports.core.AdPreloader
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.FeedAdapter
import com.galronor.sports.core.LoadTracker
import com.galronor.sports.core.LocationUtils
import com.galronor.sports.core.NewsBonusViewModel
import com.galronor.sports.core.NewsPagerAdapter
import com.galronor.sports.core.HSConfig
import com.galronor.sports.core.RewardVideoLoader
import com.galronor.sports.core.RewardVideoAd
import net.appcloudbox.AcbAds

class NewsPagerFragment : Fragment(){
    interface RewardCallback {
        fun onComplete()
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Set by retryReward and run at most once by the resultLiveData observer, which nulls it from
     * inside onComplete.
     */
    private var rewardCallback: RewardCallback? = null
    /**
     * Set only by onRewardEarned. It is reset only when a claim returns rewardType 3 or 1.
     */
    private var rewardEarned: Boolean = false
    /**
     * Non-null only while a load is in flight; both load callbacks clear it.
     */
    private var rewardAd: RewardVideoLoader? = null
    private var rewardVideo: RewardVideoAd? = null
    private var itemClickListener: ItemClickListener? = null

    companion object Factory {
        fun create(): NewsPagerFragment = NewsPagerFragment()
    }

    /**
     * Assigned in onViewCreated. Anything that touches it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: NewsBonusViewModel

    fun requestRewardAd(position : Int, feedAdapter : FeedAdapter) {
        // Ignores a second request while a load is still pending, so repeated taps start only one
        // load.
        if (rewardAd!=null){
            return
        }
        val coverView = view?.findViewById<View>(R.id.coverView)
        coverView?.visibility = View.VISIBLE
        // activity is lateinit and set in onAttach, so this needs the fragment to be attached.
        activity.showCircleProgressBar(ContextCompat.getColor(activity, R.color.primary_green))
        LoadTracker.start("BONUS")
        AcbAds.getInstance().w(activity)
        rewardAd = LoadTracker.createLoader("BONUS")
        Analytics.logEvent("Ad_RewardVideo_Chance", "Entrance", "NewsPage")
        rewardAd?.load(RewardAdLoadListener(this, position, feedAdapter))
    }

    fun retryReward(position : Int, feedAdapter : FeedAdapter) {
        // Only clears the cover if the video was closed before onRewarded fired, so closing early
        // never claims a bonus.
        if (!rewardEarned) {
            clearCover()
            return
        }
        // Remembers which feed item to retry. The retry happens only after the claim result comes
        // back, not when the ad closes.
        rewardCallback = object : RewardCallback {
            override fun onComplete() {
                feedAdapter.retryAt(position)
                rewardCallback = null
            }
        }

        // The outcome arrives through resultLiveData, whose observer is registered in setupViews.
        viewModel.claimBonus()
    }

    /**
     * Carries the feed position and adapter from requestRewardAd through to retryReward when the
     * ad closes.
     */
    private class RewardAdLoadListener(private val fragment: NewsPagerFragment,
                                       private val position : Int,
                                       private val feedAdapter: FeedAdapter)
        : RewardVideoLoader.RewardVideoLoadListener {
        override fun onLoaded(list: List<RewardVideoAd>) {
            // Clears the guard first, so requestRewardAd can run again whatever happens next.
            fragment.rewardAd = null
            if (list.isNotEmpty()) {
                // Releases any video kept from an earlier request before replacing it with the
                // first ad in the list.
                fragment.rewardVideo?.release()
                fragment.rewardVideo = list[0]
                // RewardVideoListener is an inner class, so it reaches this listener's position
                // and feedAdapter.
                fragment.rewardVideo?.setListener(RewardVideoListener())
                fragment.rewardVideo?.show(fragment.activity)
            }
        }

        override fun onLoadFailed(error: RewardVideoLoadError?) {
            fragment.rewardAd = null
            fragment.clearCover()
        }

        inner class RewardVideoListener : RewardVideoAd.RewardVideoAdListener {
            override fun onRewardEarned(index: Int) {
                fragment.rewardEarned = true
                Analytics.logEvent("Ad_RewardVideo_Finished", "Entrance", "NewsPage")
            }

            override fun onAdClosed() {
                // Called whether or not the reward was earned; retryReward checks rewardEarned to
                // choose between claiming and just clearing the cover.
                fragment.retryReward(position,feedAdapter)
            }
        }
    }

    /**
     * Undoes the cover and progress bar that requestRewardAd shows.
     */
    private fun clearCover() {
        view?.findViewById<View>(R.id.coverView)?.visibility = View.GONE
        activity.dismissCircleProgressBar()
    }

    fun setItemClickListener(newsItemClickListener: ItemClickListener?) {
        itemClickListener = newsItemClickListener
    }

    /**
     * Only toggles the selected look of NewsTabView custom views. Page switching comes from the
     * listener that setupWithViewPager installs.
     */
    private class TabPageChangeListener(pager: ViewPager, pager2: ViewPager) : TabLayout.ViewPagerOnTabSelectedListener(pager2) {
        override fun onTabUnselected(tab: TabLayout.Tab) {
            val view = tab.customView
            if (view is NewsTabView) {
                view.onUnselected()
            }
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            val view = tab.customView
            if (view is NewsTabView) {
                view.onSelected()
            }
        }
    }

    private lateinit var activity: HSAppCompatActivity

    /**
     * Filled by setupViews and never cleared here, so each call of setupViews appends eleven more
     * pages.
     */
    private val fragments = mutableListOf<DailyNewsFragment>()

    fun setupViews(rootView: View) {
        // Inflation finishes later, so the fragment may already be detached by then; in that case
        // nothing is wired.
        if (!isAdded) {
            return
        }
        val pager = rootView.findViewById<ViewPager>(R.id.view_pager)
        val adapter = NewsPagerAdapter(childFragmentManager)
        pager.adapter = adapter

        // Page i gets category i from BaiduFeedManager, for i from 0 to 10.
        for (i in 0 until 11) {
            val newsFragment = DailyNewsFragment()
            newsFragment.setOnItemClickListener(object : DailyNewsFragment.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    itemClickListener?.onItemClick(position)
                }
            })
            newsFragment.setVisibleToUser(false)
            val args = Bundle()
            args.putString(DailyNewsFragment.KEY_CATEGORY,
                    BaiduFeedManager.getInstance().getCategory(i))
            args.putInt("NEWS_FRAGMENT_ENTRANCE_TYPE", 1)
            // Every page gets the same bonus flag, read from HSConfig on each pass.
            if (HSConfig.getBoolean(false, "Application", "Modules", "NewsBonus",
                            "Enable")) {
                args.putBoolean(DailyNewsFragment.KEY_BONUS_ENABLED, true)
            } else {
                args.putBoolean(DailyNewsFragment.KEY_BONUS_ENABLED, false)
            }
            // Only the third page, index 2, also gets the current city.
            if (i == 2) {
                args.putString("BUNDLE_EXTRA_KEY_CITY", LocationUtils.getCity())
            }
            newsFragment.arguments = args
            fragments.add(newsFragment)
        }
        // requireView is the placeholder frame from onCreateView, which already holds the inflated
        // layout because the callback adds it before calling setupViews.
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tab_layout)
        // The adapter gets its pages once the bonus query has answered, whatever it answered; the
        // tabs exist from then on and get their views.
        viewModel.stateLiveData.observe(this, Observer {
            if (it != null) {
                adapter.setItems(fragments)
                adapter.notifyDataSetChanged()
                // Custom views are set after notifyDataSetChanged because setupWithViewPager
                // rebuilds the tabs when the adapter changes, which would drop views set earlier.
                val tabCount = tabLayout.tabCount
                for (i in 0 until tabCount) {
                    val tab = tabLayout.getTabAt(i)
                    if (tab != null) {
                        val title = adapter.getPageTitle(i)
                        tab.setCustomView(NewsTabView(activity, title))
                    }
                }
            }
        })

        viewModel.resultLiveData.observe(this, Observer {
            // A failed claim only clears the cover and progress bar.
            if (it != null && it.first != true) {
                clearCover()
            }
            // A success with data hides the cover. For any rewardType other than 3 or 1 it only
            // decrements the count, leaving rewardEarned and rewardCallback as they are.
            if (it != null && it.first == true) {
                val data = it.second
                if (data != null) {
                    val coverView = view?.findViewById<View>(R.id.coverView)
                    coverView?.visibility = View.GONE
                    activity.dismissCircleProgressBar()
                    // Type 3 shows a cash dialog with the value, the total and a fixed target of
                    // 100. commitAllowingStateLoss lets the transaction go through even after
                    // state has been saved.
                    if (data.rewardType == 3) {
                        Analytics.logEvent("NewsPage_Red_Reward", "Type", "Cash")
                        rewardEarned = false
                        val bonusCashDialog = NewsBonusCashDialogFragment()
                        val args = Bundle()
                        args.putFloat("KEY_VALUE", data.rewardValue.toFloat())
                        args.putFloat("KEY_TOTAL", data.totalValue.toFloat())
                        args.putFloat("KEY_TARGET", 100f)
                        bonusCashDialog.arguments = args
                        fragmentManager?.beginTransaction()?.apply {
                            add(bonusCashDialog, "NewsBonusCashDialogFragment")
                            commitAllowingStateLoss()
                        }
                        rewardCallback?.onComplete()
                    }
                    // Type 1 runs the retry before opening CoinRewardActivity with the reward and
                    // total coins as Ints.
                    if (data.rewardType == 1) {
                        Analytics.logEvent("NewsPage_Red_Reward", "Type", "Coin")
                        rewardEarned = false
                        rewardCallback?.onComplete()
                        val intent = Intent(context, CoinRewardActivity::class.java)
                        intent.putExtra("EXTRA_KEY_REWARD_COINS", data.rewardValue.toInt())
                        intent.putExtra("EXTRA_KEY_CURRENT_COINS", data.totalValue.toInt())
                        intent.putExtra("EXTRA_KEY_GOLD_COIN_ORIGIN_EVENT_NAME", "NewsPage")
                        // CLEAR_TOP with SINGLE_TOP reuses a CoinRewardActivity already at the top
                        // instead of stacking another.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        activity.startActivity(intent)
                    }

                    // Lowers the remaining count by one, for example from 3 to 2. A null value
                    // stays null.
                    viewModel.timesLiveData.value = viewModel.timesLiveData.value?.minus(1)
                }
            }
        })
        // Runs after both observers are registered, so they can receive the answer.
        viewModel.queryBonusTimes()

        tabLayout.setupWithViewPager(pager)
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        tabLayout.addOnTabSelectedListener(TabPageChangeListener(pager, pager))
        val newsTab = tabLayout.getTabAt(0)
        // Acts only if the first tab already carries a NewsTabView; otherwise this step does
        // nothing.
        if (newsTab != null && newsTab.customView is NewsTabView) {
            val newsTabView = (newsTab.customView) as NewsTabView
            newsTabView.onUnselected()
        }

        val newsBack = rootView.findViewById<View>(R.id.newsBack)
        newsBack.setOnClickListener {
            activity.finish()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not an HSAppCompatActivity.
        activity = context as HSAppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returned at once so the fragment has a view while the layout is inflated in the
        // background.
        val container = FrameLayout(activity)
        container.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        container.setBackgroundColor(activity.resources.getColor(R.color.white_primary))
        AsyncLayoutInflater(activity).inflate(R.layout.layout_pager_news_fragment,
                container) { view, _, parent ->
            parent?.addView(view)
            setupViews(view)
        }
        return container
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls onDestroy directly on each page built by setupViews.
        for (fragment in fragments) {
            fragment.onDestroy()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AdPreloader.preload("BytePowerReward", 1)
        // setupViews runs from the inflate callback, which comes after this, so the observers find
        // viewModel set.
        viewModel = ViewModelProviders.of(this).get(NewsBonusViewModel::class.java)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        for (f in fragments) {
            f.setVisibleToUser(true)
        }
    }
}
