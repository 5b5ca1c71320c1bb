/*
 * Drives the health page's news feed through a real RecyclerView. A page from the feed manager is
 * parsed into news rows with an ad after every AD_INTERVAL items, placed between the header and a
 * load-more footer, then bound so the first title and the ad's first-view report can be checked. A
 * second test binds one ad row twice to check that the earlier ad view is emptied. The main looper
 * is idled after each load, layout or scroll so posted callbacks and binds run before the asserts.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.health.view.HealthView;
import com.bridazo.test.module.newsfeed.baidu.BaiduFeedManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedAdapterTest {

    @Test
    public void aFeedPageBecomesNewsRowsWithAdsBehindTheHeaderAndAdsReportTheirFirstView() {
        HSAppCompatActivity activity = Robolectric.setupActivity(HSAppCompatActivity.class);
        List<String> adViews = new ArrayList<>();
        NewsFeedLoader loader = new NewsFeedLoader("DailyNewsFeed");
        // Only ad views are recorded; clicks are ignored.
        loader.setItemListener(new NewsItemListener() {
            @Override
            public void onItemClick(int dataPosition) {
            }

            @Override
            public void onNewsAdClick(int itemType, String category) {
            }

            @Override
            public void onNewsAdView(int itemType, String category) {
                adViews.add(itemType + "/" + category);
            }
        });
        // One-slot array so the lambda can hand the response out.
        JSONObject[] page = {null};
        BaiduFeedManager.getInstance().loadFeed(BaiduFeedManager.getInstance().getChannelId(), "1014", 0, response -> page[0] = response);
        // Runs the posted feed callback so page[0] is set before parsing.
        shadowOf(Looper.getMainLooper()).idle();

        // the health page's first load: header, the page's rows, a footer, inserted at itemCount - 1
        FeedAdapter adapter = new FeedAdapter(activity, new ArrayList<>());
        adapter.addItem(0, new HealthHeaderItem(activity));
        List<NewsListItem<? extends RecyclerView.ViewHolder>> rows = new ArrayList<>(loader.parseNewsJson(page[0], "1014"));
        // A full page of news plus one ad for every AD_INTERVAL items.
        assertEquals(BaiduFeedManager.PAGE_SIZE + BaiduFeedManager.PAGE_SIZE / NewsFeedLoader.AD_INTERVAL, rows.size());
        // Index AD_INTERVAL comes right after the first AD_INTERVAL news rows, where the first ad
        // goes.
        assertTrue(rows.get(NewsFeedLoader.AD_INTERVAL) instanceof NewsAdItem);
        // The header is taken from the adapter and put at the front of the rows before the adapter
        // is emptied.
        rows.add(0, adapter.getItems().get(0));
        adapter.clearItems();
        rows.add(new LoadMoreItem(true));
        adapter.addItems(adapter.getItemCount() - 1, rows);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // 14 rows: the header, the parsed page and the footer.
        assertEquals(14, adapter.getItemCount());
        assertTrue(list.getChildAt(0) instanceof HealthView);
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder news = list.findViewHolderForAdapterPosition(1);
        // Position 1 is the first news row, just below the header.
        assertEquals("资讯 1014-1", ((TextView) news.itemView.findViewById(R.id.title)).getText().toString());
        // The ad sits at AD_INTERVAL in the parsed rows and one further down because of the
        // header.
        list.scrollToPosition(NewsFeedLoader.AD_INTERVAL + 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The report carries the item type and the category passed to parseNewsJson.
        assertEquals("1/1014", adViews.get(0));
        int views = adViews.size();
        // Binding the ad row again must not report a second view, so the count stays the same.
        adapter.retryAt(NewsFeedLoader.AD_INTERVAL + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(views, adViews.size());
    }

    @Test
    public void anAdRowBoundAgainDestroysItsEarlierAd() {
        HSAppCompatActivity activity = Robolectric.setupActivity(HSAppCompatActivity.class);
        NewsAdItem item = new NewsAdItem("DailyNewsFeed", "1014");
        AdViewHolder holder = item.createViewHolder(activity);
        item.bindViewHolder(activity, holder, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ExpressAdView first = item.expressAdView;
        assertEquals(1, first.getChildCount());

        // The second bind on the same holder replaces the ad: the first ad view loses its child
        // and the new one holds one.
        item.bindViewHolder(activity, holder, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, first.getChildCount());
        assertEquals(1, item.expressAdView.getChildCount());
    }
}
