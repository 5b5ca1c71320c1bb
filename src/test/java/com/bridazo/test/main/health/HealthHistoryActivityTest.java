/*
 * Tests the measurement history screen: records are listed newest first with a formatted time and
 * score, the back arrow finishes the page, and an empty store yields a single placeholder row.
 * Records are added to HealthManager.INSTANCE before the activity starts, so the list is built
 * from them on creation.
 */
package com.bridazo.test.main.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.galronor.sports.core.HealthInfo;
import com.galronor.sports.core.HealthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HealthHistoryActivityTest {

    /**
     * Idles the main looper first, so the RecyclerView has laid out its children before
     * getChildCount and getChildAt are used.
     */
    private static RecyclerView list(HealthHistoryActivity page) {
        shadowOf(Looper.getMainLooper()).idle();
        return page.findViewById(R.id.healthHistoryRecyclerView);
    }

    @Test
    public void recordsShowNewestFirstAndTheBackArrowCloses() {
        long older = System.currentTimeMillis() - 3600_000L;
        long newer = System.currentTimeMillis();
        // The older record is added first and the newer second. The list still shows the newer at
        // the top, so the order comes from the timestamp, not from insertion order.
        HealthManager.INSTANCE.addRecord(new HealthInfo("70", "118/76", "98", "16", 0, 88, older));
        HealthManager.INSTANCE.addRecord(new HealthInfo("104", "120/80", "97", "15", 0x21, 71, newer));

        HealthHistoryActivity page = Robolectric.setupActivity(HealthHistoryActivity.class);
        RecyclerView list = list(page);
        assertEquals(2, list.getChildCount());
        // Uses the same pattern and default locale the title is expected to use, so the expected
        // string matches on any device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        assertEquals(format.format(new Date(newer)),
                ((TextView) list.getChildAt(0).findViewById(R.id.historyItemTitle)).getText().toString());
        assertEquals("71", ((TextView) list.getChildAt(0).findViewById(R.id.historyItemAmount)).getText().toString());
        assertEquals("88", ((TextView) list.getChildAt(1).findViewById(R.id.historyItemAmount)).getText().toString());

        page.findViewById(R.id.healthHistoryBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutRecordsOneEmptyRowShows() {
        RecyclerView list = list(Robolectric.setupActivity(HealthHistoryActivity.class));
        assertEquals(1, list.getChildCount());
        // The empty row is itself a TextView, not an item layout with a historyItemTitle child.
        assertEquals("暂无测量记录", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
