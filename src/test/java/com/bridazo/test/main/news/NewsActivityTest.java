/*
 * Tests the daily news screen against the stub server and FakeAdEngine. It covers category tabs
 * and their article, video and ad rows, the reading ring that claims the reading task when full,
 * news bonuses that alternate cash and coin rewards until none are left, bonus videos closed early
 * or failed, and the bonus-off layout with an ad that fails. Helpers find the list inside a pager
 * page and bind a row by scrolling to it. FakeAdEngine's static settings are reset after every
 * test because tests change them.
 */
package com.bridazo.test.main.news;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bridazo.test.R;
import com.galronor.sports.core.AdViewHolder;
import com.galronor.sports.core.Analytics;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.ArticleViewHolder;
import com.galronor.sports.core.CommonTasksManager;
import com.galronor.sports.core.FakeAdEngine;
import com.galronor.sports.core.FeatureSwitch;
import com.galronor.sports.core.GoldTaskDuty;
import com.galronor.sports.core.NewsPagerAdapter;
import com.galronor.sports.core.UserInfoManager;
import com.galronor.sports.core.VideoItemViewHolder;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    @After
    public void tearDown() {
        FakeAdEngine.reset();
    }

    /** Opens daily news and waits for the first category's rows. */
    private static ActivityController<NewsActivity> open() {
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        // Polls until the first page's fragment has a view and its adapter holds rows, since news
        // arrives asynchronously from the stub server.
        await(() -> list(controller.get(), 0) != null && list(controller.get(), 0).getAdapter().getItemCount() > 0);
        return controller;
    }

    private static RecyclerView list(NewsActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Returns null rather than throwing while the pager, its adapter or the requested page
        // does not exist yet, so await can poll it safely.
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() <= page) {
            return null;
        }
        View view = ((NewsPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return view == null ? null : view.findViewById(R.id.dailyNewsList);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Scrolls first and then idles, because findViewHolderForAdapterPosition only finds rows
        // that are bound and laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static UserEndpoints.User signIn(AppServerRule app) {
        AppServerRule.signInWithDevice();
        return app.server.users.byToken.get(UserInfoManager.getToken());
    }

    @Test
    public void dailyNewsShowsEachCategorysArticlesVideosAndAds() {
        NewsActivity activity = open().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(11, tabs.getTabCount());
        assertEquals("本地", ((TextView) tabs.getTabAt(2).getCustomView()).getText().toString());

        RecyclerView first = list(activity, 0);
        RecyclerView.ViewHolder article = row(first, 0);
        assertTrue(article instanceof ArticleViewHolder);
        assertEquals("资讯 1001-1", text(article, R.id.title));
        // Position 2 is a video row and position 5 an ad row whose container holds one filled ad
        // view.
        assertTrue(row(first, 2) instanceof VideoItemViewHolder);
        RecyclerView.ViewHolder ad = row(first, 5);
        assertTrue(ad instanceof AdViewHolder);
        assertEquals(1, ((AdViewHolder) ad).container.getChildCount());

        tabs.getTabAt(3).select();
        // The other category loads only after its tab is selected, so its list is awaited
        // separately.
        await(() -> list(activity, 3) != null && list(activity, 3).getAdapter().getItemCount() > 0);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("资讯 1006-1", text(row(list(activity, 3), 0), R.id.title));
    }

    @Test
    public void readingNewsFillsTheRingAndTheFullRingClaimsTheReadingTask() {
        UserEndpoints.User user = signIn(app);
        // the reading task as the server's task list hands it out
        GoldTaskDuty.setTaskData(null);
        CommonTasksManager.Companion.getInstance().loadTasksFromServer();
        await(() -> GoldTaskDuty.getTaskData() != null);
        // Starts the read count at 3, so the ring reads "3/5" and two more reads fill it.
        FeatureSwitch.saveLastStepCntOva(3);
        ActivityController<NewsActivity> controller = open();
        NewsActivity activity = controller.get();
        View ring = activity.findViewById(R.id.newsProgress);
        assertEquals("3/5", ((TextView) ring.findViewById(R.id.progressStepCountText)).getText().toString());

        // read one news item (below the bonus row) and come back
        row(list(activity, 0), 1).itemView.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Pausing and resuming stands in for returning from the opened article. The three idle
        // seconds let the count update run.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(4, FeatureSwitch.lastStepCnt());
        assertEquals(View.VISIBLE, ring.getVisibility());

        // the fifth one fills the ring: the reading task's reward is claimed and the ring goes
        row(list(activity, 0), 3).itemView.performClick();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> ring.getVisibility() == View.GONE);
        assertEquals(200, user.coins);
    }

    @Test
    public void newsBonusesAreClaimedInCashAndCoinsUntilNoneAreLeft() {
        UserEndpoints.User user = signIn(app);
        NewsActivity activity = open().get();
        RecyclerView list = list(activity, 0);
        assertEquals("阅读红包：看视频领红包（今日还剩5次）", text(row(list, 0), R.id.newsBonusText));

        for (int claim = 1; claim <= 5; claim++) {
            row(list, 0).itemView.performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.coverView).getVisibility());
            // Odd claims pay cash through a dialog and even claims pay coins through a result
            // activity: claims 1, 3 and 5 are cash, and 2 and 4 are coins.
            if (claim % 2 == 1) {
                await(() -> activity.getSupportFragmentManager().findFragmentByTag("NewsBonusCashDialogFragment") != null);
                View dialog = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag("NewsBonusCashDialogFragment")).requireView();
                assertEquals("+0.3", ((TextView) dialog.findViewById(R.id.red_packet_cash_total_value)).getText().toString());
                // (claim + 1) / 2 uses integer division to count the cash claims so far: 1, 2 and
                // 3 for claims 1, 3 and 5. This gives expected balances of 0.3, 0.6 and 0.9, and
                // the 0.001 tolerance absorbs float error.
                String balance = String.valueOf(0.3f * ((claim + 1) / 2) * 100 / 100);
                assertEquals(user.cash, Double.parseDouble(balance), 0.001);
                dialog.findViewById(R.id.red_packet_cash_button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                await(() -> shadowOf(activity).peekNextStartedActivity() != null);
                Intent coins = shadowOf(activity).getNextStartedActivity();
                assertEquals(100, coins.getIntExtra("EXTRA_KEY_REWARD_COINS", 0));
                assertEquals(user.coins, coins.getIntExtra("EXTRA_KEY_CURRENT_COINS", 0));
            }
            // Whichever reward came, the cover over the page must be gone before the next claim.
            assertEquals(View.GONE, activity.findViewById(R.id.coverView).getVisibility());
        }
        assertEquals("今日阅读红包已领完", text(row(list, 0), R.id.newsBonusText));
        // Once all five are used, another tap must send no request at all.
        int requests = app.server.requests.size();
        row(list, 0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, app.server.requests.size());
        // Two coin claims of 100 make 200, and three cash claims of 0.3 make 0.9.
        assertEquals(200, user.coins);
        assertEquals(0.9, user.cash, 0.001);
    }

    @Test
    public void aBonusVideoClosedEarlyOrNotLoadedClaimsNothingAndFreesThePage() {
        signIn(app);
        NewsActivity activity = open().get();
        RecyclerView list = list(activity, 0);
        View content = activity.findViewById(android.R.id.content);
        for (FakeAdEngine.Outcome outcome : new FakeAdEngine.Outcome[]{FakeAdEngine.Outcome.CLOSED_EARLY, FakeAdEngine.Outcome.FAILED}) {
            FakeAdEngine.rewardOutcome = outcome;
            row(list, 0).itemView.performClick();
            // During the video the content frame holds a second child on top of the page. It must
            // drop back to one child once the cover hides.
            assertEquals(2, ((android.view.ViewGroup) content).getChildCount());
            await(() -> activity.findViewById(R.id.coverView).getVisibility() == View.GONE);
            assertEquals(1, ((android.view.ViewGroup) content).getChildCount());
        }
        // Neither outcome may reach the claim endpoint, and the count of bonuses left stays at 5.
        assertTrue(app.server.requests.stream().noneMatch(r -> r.path.equals("/news_bonus/claim")));
        assertEquals("阅读红包：看视频领红包（今日还剩5次）", text(row(list, 0), R.id.newsBonusText));
    }

    @Test
    public void withTheBonusOffTheNewsShowsWithoutABonusRowAndAnAdThatFailsHidesItsRow() {
        // With the bonus off, no bonus row is inserted, so the first article sits at position 0.
        app.server.news.newsBonusEnabled = false;
        FakeAdEngine.expressFill = false;
        signIn(app);
        NewsActivity activity = open().get();
        RecyclerView list = list(activity, 0);
        assertEquals("资讯 1001-1", text(row(list, 0), R.id.title));
        RecyclerView.ViewHolder ad = row(list, 5);
        // An express ad with no fill must hide its row's container and log the failure event.
        await(() -> ((AdViewHolder) ad).container.getVisibility() == View.GONE);
        assertTrue(Analytics.events.contains("NewsFeed_Ad_Viewed_Failed"));
    }
}
