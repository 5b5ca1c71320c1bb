/*
 * Checks that GoldCoinDetailActivity lists its four coin records and that the toolbar's home item
 * finishes it.
 */
package com.bridazo.test.main.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class GoldCoinDetailActivityTest {
    @Test
    public void theCoinRecordsAreListedAndTheBackArrowCloses() {
        GoldCoinDetailActivity page = Robolectric.buildActivity(GoldCoinDetailActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Robolectric lays out nothing by itself; measuring and laying out at 1080x1920 makes the
        // list bind rows, so getChildAt(0) exists.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(4, list.getAdapter().getItemCount());
        TextView firstTitle = list.getChildAt(0).findViewById(R.id.historyItemTitle);
        assertEquals("微信提现", firstTitle.getText().toString());

        // A RoboMenuItem with the home id is enough to reach the back-arrow branch.
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(page.isFinishing());
    }
}
