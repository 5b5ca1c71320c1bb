/*
 * Shows a scrolling news feed with a fixed header card and a bottom loading footer, fed page by
 * page from a feed manager singleton. Loading runs through loadNews, which sets a shared loading
 * flag, fetches a JSON batch, turns it into list items through NewsFeedLoader and adds them to
 * FeedAdapter. Reaching the bottom of the list loads more, and reselecting the tab scrolls to the
 * top, which triggers a refresh. A shield view, shown or hidden by the user-info observer, covers
 * the page and opens the login screen when tapped. Page views, scrolls and ad views and clicks are
 * reported to Analytics.
 */
package com.bridazo.test.main.health

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.main.MainActivity
import com.bridazo.test.module.account.LoginByWeChatActivity
import com.bridazo.test.module.newsfeed.baidu.BaiduFeedManager
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.FeatureSwitch
import com.galronor.sports.core.FeedAdapter
import com.galronor.sports.core.HealthHeaderItem
import com.galronor.sports.core.LoadMoreItem
import com.galronor.sports.core.NetworkUtils
import com.galronor.sports.core.NewsAdItem
import com.galronor.sports.core.NewsFeedLoader
import com.galronor.sports.core.NewsItemListener
import com.galronor.sports.core.NewsListItem
import com.galronor.sports.core.StatusBarUtils
import com.galronor.sports.core.UserInfoManager
import kotlinx.android.synthetic.main.fragment_health.*
import org.json.JSONObject

class HealthFragment : Fragment(), NewsItemListener {
    
    /**
     * Set in onAttach; the cast throws ClassCastException if the host does not extend
     * HSAppCompatActivity.
     */
    private lateinit var activity: HSAppCompatActivity
    private var adapter: FeedAdapter?=null
    /**
     * Created in onViewCreated; until then parseNews returns an empty list.
     */
    private var newsFeedLoader: NewsFeedLoader? = null
    
    // ÊòØÂê¶Ê≠£Âú®Âä†ËΩΩÊñ∞ÈóªÂÜÖÂÆπ
    private var loading = false
    
    // ÊòØÂê¶ÊòæÁ§∫Â∫ïÈÉ®LoadingÊòæÁ§∫
    private var showFooter = true
    
    // Êñ∞ÈóªÂç°ÁâáÂàóË°®Êï∞ÊçÆ
    private var items: ArrayList<NewsListItem<out RecyclerView.ViewHolder>> = ArrayList()
    
    // --------------------------
    // ÁîüÂëΩÂë®ÊúüÊñπÊ≥ï
    // --------------------------
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activity = context as HSAppCompatActivity
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_health, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        
        // ËÆæÁΩÆTabÁÇπÂáªÂõûË∞ÉÔºàÂÆö‰πâÊªëÂä®ÁõëÂê¨Âô®Ôºâ
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Fires on every scroll state change while attached, so any state change seen
                // while row 0 is visible starts a refresh; loadNews ignores repeat calls while a
                // load is running.
                val layoutManager = healthRecyclerView.layoutManager as LinearLayoutManager
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    // ÊªöÂä®Âà∞È°∂ÈÉ®ÔºåÂä†ËΩΩÊúÄÊñ∞Êñ∞ÈóªÂÜÖÂÆπ
                    loadNews(true)
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Removes itself once scrolling settles, so it only runs for one
                    // reselect-and-scroll; the next reselect adds it again.
                    healthRecyclerView.removeOnScrollListener(this)
                }
            }
        }
        
        (activity as? MainActivity)?.setTabCallback(object : MainActivity.HealthTabCallback {
            override fun onHealthTabReselected() {
                // Adds the listener before scrolling so the scroll to position 0 is observed and
                // can trigger the refresh.
                healthRecyclerView.addOnScrollListener(scrollListener)
                healthRecyclerView.smoothScrollToPosition(0)
            }
        })
        
        UserInfoManager.observeUserInfo(this@HealthFragment, {
            // The first callback hides the shield and the second shows it; the safe calls skip the
            // change if the view is already gone.
            shield_view_health?.visibility = View.GONE
        }, {
            shield_view_health?.visibility = View.VISIBLE
        }, "HealthFragment")
        
        shield_view_health.setOnClickListener {
            val intent = Intent(activity, LoginByWeChatActivity::class.java)
            startActivity(intent)
            Analytics.logEvent("Shield_View_Clicked", "Page", "HealthPage")
        }
        
        // The loader must be set up before loadNews is first called, because parseNews depends on
        // it.
        newsFeedLoader = NewsFeedLoader("DailyNewsFeed")
        newsFeedLoader?.setItemListener(this)
        
        setupRecyclerView()
        
        // ÂàùÂßãÂä†ËΩΩÊñ∞Èóª
        loadNews(false)
    }
    
    override fun onResume() {
        super.onResume()
        // Rebinds only the header row at position 0 so it shows current data when the page returns
        // to the foreground.
        adapter?.notifyItemChanged(0)
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
    
    private fun setupUI() {
        // Ê†πÊçÆÁä∂ÊÄÅÊ†èÈ´òÂ∫¶Ë∞ÉÊï¥Â∏ÉÂ±Ä
        StatusBarUtils.makeStatusBarTransparent(activity)
        
        // ËÆæÁΩÆÁä∂ÊÄÅÊ†èÈ´òÂ∫¶
        StatusBarUtils.tintStatusBar(activity, 44, 0)
        
        // Ëé∑ÂèñÁä∂ÊÄÅÊ†èÈ´òÂ∫¶
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
        
        // ËÆæÁΩÆÈ°∂ÈÉ®ÂÆπÂô®ÁöÑÈ´òÂ∫¶
        statusBarView.layoutParams.height = statusBarHeight
        
        val toolbar = activity.findViewById<Toolbar>(com.zallevia.R.id.toolbar)
        // findViewById returns null when the host has no such toolbar, so the icon is then
        // skipped.
        toolbar?.setNavigationIcon(R.drawable.ic_arrow_back_black)
    }
    
    private fun setupRecyclerView() {
        // ÂàõÂª∫ÈÄÇÈÖçÂô®
        adapter = FeedAdapter(
            activity,
            arrayListOf()
        )
        
        // The header always takes position 0; loadNews later copies it back after clearing the
        // adapter.
        adapter?.addItem(0,HealthHeaderItem(activity))
        // ËÆæÁΩÆÂä®ÁîªÊó∂Èïø
        healthRecyclerView.itemAnimator?.changeDuration = 0
        
        healthRecyclerView.adapter = adapter
        healthRecyclerView.layoutManager = LinearLayoutManager(activity)
        
        // Ê∑ªÂä†ÊªöÂä®ÁõëÂê¨
        healthRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                
                // Skips bottom checks during a load so one bottom reach does not queue several
                // requests.
                if (loading) return
                
                // Ê£ÄÊü•ÊòØÂê¶ÊªöÂä®Âà∞Â∫ïÈÉ®
                if (!recyclerView.canScrollVertically(1)) {
                    // Â∑≤ÁªèÊªöÂä®Âà∞Â∫ïÈÉ®ÔºåÂä†ËΩΩÊõ¥Â§öÂÜÖÂÆπ
                    loadNews(false)
                }
                
                // ËÆ∞ÂΩïÊªëÂä®Êìç‰Ωú
                if (!hasScrolled) {
                    // The flag stays set for the life of the fragment, so the slide event is
                    // logged at most once.
                    hasScrolled = true
                    Analytics.logEvent("HealthPage_Slide")
                }
            }
        })
    }

    /**
     * Âä†ËΩΩÊñ∞ÈóªÂÜÖÂÆπ
     */
    private fun loadNews(isRefresh: Boolean) {
        // Loads are serialized by the loading flag and skipped when the feature switch is off.
        if (loading || !FeatureSwitch.isEnabled()) return
        
        // Every exit path of the callback must clear this flag, or all later loads are blocked.
        loading = true
        
        // SDKÂä†ËΩΩ
        BaiduFeedManager.getInstance().loadFeed(BaiduFeedManager.getInstance().getChannelId(),"1014", if (showFooter) 0 else 1, object : BaiduFeedManager.FeedLoadCallback {
            override fun onFeedLoaded(response: JSONObject?) {
                if (response == null) {
                    loading = false
                    // Chooses the message by connectivity: a response error if the network is up,
                    // otherwise a no-network notice.
                    Toast.makeText(activity, activity.getString(if (NetworkUtils.isNetworkConnected(activity))
                        R.string.sdk_response_err
                    else
                        R.string.no_network_now), Toast.LENGTH_SHORT).show()
                    return
                }
                
                // Ëß£ÊûêÊñ∞ÈóªÊï∞ÊçÆ
                items = parseNews(response) as ArrayList<NewsListItem<out RecyclerView.ViewHolder>>
                // Êõ¥Êñ∞ÈÄÇÈÖçÂô®
                adapter?.let {
                    // On the first load or a refresh, the list is rebuilt as header, new batch,
                    // then a LoadMoreItem footer.
                    if (showFooter || isRefresh) {
                        // ‰øùÁïôheaderÈ°π
                        items.add(0, it.getItems()[0])
                        it.clearItems()
                        items.add(LoadMoreItem(true))
                    }
                    
                    // When appending, the batch goes at itemCount-1, just before the last row. For
                    // example, header + 10 news + footer gives 12 rows, so the batch is inserted
                    // at 11 and the footer stays last.
                    it.addItems(it.itemCount-1, items)
                    showFooter = false
                }
                
                loading = false
                // Counts the batch just loaded.
                reportNewsAdChances()

            }
        })
    }
    
    private fun reportNewsAdChances() {
        // Counts only valid ad items in the batch held in items.
        val newsAdCount = items.count { item ->
            item.isValid() && item is NewsAdItem
        }
        
        // Integer division logs one event per full AD_INTERVAL ads. For example, 7 ads with an
        // interval of 3 log 2 events, and fewer than 3 ads log none.
        repeat(newsAdCount / NewsFeedLoader.AD_INTERVAL) {
            Analytics.logEvent("HealthPage_NewsAd_Chance")
        }
    }
    
    private var hasScrolled = false

    // --------------------------
    // Êï∞ÊçÆËß£ÊûêÈÄªËæë
    // --------------------------
    
    private fun parseNews(response: JSONObject): List<NewsListItem<out RecyclerView.ViewHolder>> {
        newsFeedLoader?.let {
            // Parses the response with the same string key that loadFeed was given.
            return it.parseNewsJson(response,"1014")
        }
        return ArrayList()
    }

    override fun onItemClick(dataPosition: Int) {}
    
    override fun onNewsAdClick(itemType: Int, category: String?) {
        // ÂπøÂëäÁÇπÂáªÂüãÁÇπ
        if (itemType == 1) {
            Analytics.logEvent("HealthPage_NewsAd_Click")
        }
    }
    
    override fun onNewsAdView(itemType: Int, category: String?) {
        // ÂπøÂëäÊõùÂÖâÂüãÁÇπ
        if (itemType == 1) {
            Analytics.logEvent("HealthPage_NewsAd_View")
        }
    }
    
    /**
     * Logs a page view each time the fragment is reported as visible to the user.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            Analytics.logEvent("HealthPage_View")
        }
    }

    
    companion object {
        @JvmStatic
        fun newInstance(): HealthFragment {
            return HealthFragment()
        }
    }
}
