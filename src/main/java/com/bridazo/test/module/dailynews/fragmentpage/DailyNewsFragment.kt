/*
 * Shows one news category's feed in a list and pages it in through the shared feed manager. A page
 * loads once the view exists and the pager has reported it visible, whichever comes last; reaching
 * the end asks for the next page, and a retry button covers a failed first load. Each reply goes
 * through onPageLoaded, which parses rows, keeps one load-more row at the end and, on a first
 * page, may put the bonus row on top. The loading, loaded and noMore flags gate every request.
 */
package com.bridazo.test.module.dailynews.fragmentpage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.test.R
import com.bridazo.test.module.dailynews.fragmentpager.NewsPagerFragment
import com.bridazo.test.module.newsfeed.baidu.BaiduFeedManager
import com.galronor.sports.core.FeedAdapter
import com.galronor.sports.core.LoadMoreItem
import com.galronor.sports.core.NewsBonusViewModel
import com.galronor.sports.core.NewsFeedLoader
import com.galronor.sports.core.NewsItemListener
import com.galronor.sports.core.NewsListItem
import org.json.JSONObject

/**
 * One category's news feed: its first page once the page is shown, the next at the end of the list;
 * a news bonus row on top while the bonus is on and claims are left.
 */
class DailyNewsFragment : Fragment() {
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private var onItemClickListener: OnItemClickListener? = null
    /**
     * The last visibility the pager reported; onViewCreated reads it to load a page that was shown
     * before its view existed.
     */
    private var visibleToUser = false
    private var adapter: FeedAdapter? = null
    /**
     * True while a request is out; loadPage drops every new request until onPageLoaded clears it.
     */
    private var loading = false
    private var loaded = false
    /**
     * Set when a page comes back empty; it stops next-page loads until a first-page load resets
     * it.
     */
    private var noMore = false
    private val feedLoader = NewsFeedLoader(FEED_NAME)

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /** The first time the page is shown, its feed loads. */
    fun setVisibleToUser(visible: Boolean) {
        visibleToUser = visible
        // Without a view the load waits for onViewCreated, which checks visibleToUser.
        if (visible && !loaded && view != null) {
            loadPage(0)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        setVisibleToUser(isVisibleToUser)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_daily_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        feedLoader.setItemListener(object : NewsItemListener {
            override fun onItemClick(dataPosition: Int) {
                onItemClickListener?.onItemClick(dataPosition)
            }

            override fun onNewsAdClick(itemType: Int, category: String?) {
            }

            override fun onNewsAdView(itemType: Int, category: String?) {
            }
        })
        val feed = FeedAdapter(requireContext(), ArrayList())
        adapter = feed
        val list = view.findViewById<RecyclerView>(R.id.dailyNewsList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = feed
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Reaching the last row, the load-more row, asks for the next page; the many
                // scroll events that follow are absorbed by the loading and noMore checks.
                if (loaded && last >= feed.itemCount - 1) {
                    loadPage(1)
                }
            }
        })
        view.findViewById<View>(R.id.dailyNewsRetry).setOnClickListener { loadPage(0) }
        if (visibleToUser && !loaded) {
            loadPage(0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the adapter gone, late replies stop at its null check; loaded false makes the next
        // view load the first page again.
        adapter?.clearItems()
        adapter = null
        loaded = false
        loading = false
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.clearItems()
    }

    private fun loadPage(loadType: Int) {
        val category = arguments?.getString(KEY_CATEGORY) ?: return
        // loadType 0 is the first page and 1 the next one; only next-page loads are stopped by
        // noMore.
        if (loading || (loadType == 1 && noMore)) {
            return
        }
        loading = true
        val manager = BaiduFeedManager.getInstance()
        manager.loadFeed(manager.channelId, category, loadType) { response -> onPageLoaded(loadType, category, response) }
    }

    private fun onPageLoaded(loadType: Int, category: String, response: JSONObject?) {
        // Cleared before the adapter check, so a reply arriving after onDestroyView still lets the
        // next load start.
        loading = false
        val feed = adapter ?: return
        // Retry shows only when a load fails before any page has arrived; any reply, or a failure
        // after the first page, hides it.
        view?.findViewById<View>(R.id.dailyNewsRetry)?.visibility = if (response == null && !loaded) View.VISIBLE else View.GONE
        if (response == null) {
            return
        }
        val rows = feedLoader.parseNewsJson(response, category)
        // A first page replaces everything: the rows, the noMore flag and the bonus row, which
        // goes at position 0 when enabled and claims remain.
        if (loadType == 0) {
            feed.clearItems()
            noMore = false
            if (arguments?.getBoolean(KEY_BONUS_ENABLED) == true && bonusTimes() > 0) {
                feed.addItem(0, BonusItem())
            }
        } else if (feed.items.lastOrNull() is LoadMoreItem) {
            feed.items.removeAt(feed.itemCount - 1)
            feed.notifyItemRemoved(feed.itemCount)
        }
        // Example: a next page of zero rows sets noMore, appends nothing and ends the list with a
        // load-more row built with false.
        noMore = rows.isEmpty()
        feed.addItems(feed.itemCount, rows)
        feed.addItem(feed.itemCount, LoadMoreItem(!noMore))
        loaded = true
    }

    /** The news bonus claims left today, as the news pages last heard. */
    private fun bonusTimes(): Int {
        val parent = parentFragment ?: return 0
        return ViewModelProviders.of(parent).get(NewsBonusViewModel::class.java).timesLiveData.value ?: 0
    }

    /** The news bonus row: a tap watches the bonus video (NewsPagerFragment.requestRewardAd), then claims. */
    private inner class BonusItem : NewsListItem<BonusItem.ViewHolder> {
        private var exposed = false

        override fun notifyExposed() {
            exposed = true
        }

        override fun setListener(listener: NewsItemListener?) {
        }

        override fun isExposed(): Boolean = exposed

        override fun createViewHolder(context: Context): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(layoutId, null))

        override fun getLayoutId(): Int = R.layout.item_news_bonus

        override fun bindViewHolder(context: Context, holder: ViewHolder, position: Int) {
            val times = bonusTimes()
            holder.text.text = if (times > 0) getString(R.string.news_bonus_times_left, times) else getString(R.string.news_bonus_none_left)
            holder.itemView.setOnClickListener {
                val feed = adapter
                // Checked again on tap, since the count may drop after the row was bound;
                // requestRewardAd gets the row's current position and the adapter.
                if (bonusTimes() > 0 && feed != null) {
                    (parentFragment as? NewsPagerFragment)?.requestRewardAd(holder.adapterPosition, feed)
                }
            }
        }

        override fun release() {
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val text: TextView = view.findViewById(R.id.newsBonusText)
        }
    }

    companion object {
        const val KEY_CATEGORY = "BUNDLE_EXTRA_KEY_CATEGORY_PARAM"
        const val KEY_BONUS_ENABLED = "BUNDLE_EXTRA_IS_NEWS_BONUS_ENABLED"
        /** The feed's name: the placement of its ad rows. */
        const val FEED_NAME = "DailyNewsFeed"
    }
}
