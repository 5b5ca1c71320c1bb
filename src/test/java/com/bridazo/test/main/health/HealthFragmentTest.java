/*
 * Tests the health page as a fragment hosted in FragmentContainerActivity. The page must list the
 * newest record as its header above a page of news and a load-more footer, and with no network it
 * must show a toast and keep only the header. open() replays the me page's launch: it builds the
 * container from the intent that FragmentContainerActivity.start recorded, so the same extras
 * reach the fragment.
 */
package com.bridazo.test.main.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.FragmentContainerActivity;
import com.galronor.sports.core.FeedAdapter;
import com.galronor.sports.core.HealthInfo;
import com.galronor.sports.core.HealthManager;
import com.galronor.sports.core.LoadMoreItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthFragmentTest {
    /** The health page as the me page's health row opens it. */
    private static FragmentContainerActivity open() {
        HSAppCompatActivity me = Robolectric.setupActivity(HSAppCompatActivity.class);
        FragmentContainerActivity.start(me);
        // start only records the intent on the shadow; nothing is created until that intent is
        // passed to buildActivity.
        Intent intent = shadowOf(me).getNextStartedActivity();
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        // Runs posted work such as adapter filling before the caller inspects the list.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void thePageListsTodaysRecordAboveTheNews() {
        HealthManager.INSTANCE.addRecord(new HealthInfo("72", "118/76", "97", "16", 0, 85, System.currentTimeMillis()));
        FragmentContainerActivity page = open();
        RecyclerView list = page.findViewById(R.id.healthRecyclerView);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        // the header, a page of news, the footer
        assertTrue(adapter.getItemCount() > 2);
        assertTrue(adapter.getItems().get(adapter.getItemCount() - 1) instanceof LoadMoreItem);
        // Position 0 is the header, which reuses HealthView's row ids, so the record's heart rate
        // "72" is read there.
        View header = list.getLayoutManager().findViewByPosition(0);
        assertEquals("72", ((TextView) header.findViewById(R.id.healthHeartRateItem).findViewById(R.id.dataHealthItem)).getText().toString());
    }

    @Test
    public void withoutNetworkThePageSaysSoAndKeepsOnlyItsHeader() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case, which the page must detect before it requests
        // news.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FragmentContainerActivity page = open();
        RecyclerView list = page.findViewById(R.id.healthRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("当前没有网络", ShadowToast.getTextOfLatestToast());
    }
}
