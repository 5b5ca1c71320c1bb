/*
 * Tests the rewards guide screen. It opens with a page-view analytics event, colours given phrases
 * through ForegroundColorSpans, fills every entry text, raises the toolbar's elevation once the
 * top image scrolls under it, and finishes on the home item. colorAt reads the span over a phrase,
 * so each colour check depends on the phrase text being present in the view.
 */
package com.bridazo.test.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.R;
import com.galronor.sports.core.Analytics;
import com.galronor.sports.core.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class RaidersActivityTest {
    /**
     * Finds the first occurrence of the phrase and returns the colour of the first
     * ForegroundColorSpan overlapping it, or 0 when there is none. The expected colours are opaque
     * and never 0, so an uncoloured phrase fails the check.
     */
    private static int colorAt(TextView view, String phrase) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(phrase);
        ForegroundColorSpan[] spans = text.getSpans(start, start + phrase.length(), ForegroundColorSpan.class);
        return spans.length == 0 ? 0 : spans[0].getForegroundColor();
    }

    @Test
    public void theGuideColoursItsPhrasesShadowsTheToolbarOnScrollAndClosesOnUp() {
        // Clears earlier events so the page-view event found below comes from this launch.
        Analytics.events.clear();
        ActivityController<RaidersActivity> controller = Robolectric.buildActivity(RaidersActivity.class).setup();
        RaidersActivity page = controller.get();
        assertTrue(Analytics.events.contains("WalkPage_RewardTip_Page_Viewed"));

        TextView title = page.findViewById(R.id.title_text);
        assertEquals(Color.parseColor("#00c060"), colorAt(title, page.getString(R.string.text_inner_raiders_title)));
        TextView entry = page.findViewById(R.id.entry_2_subtitle_1);
        assertEquals(page.getResources().getColor(R.color.designed_black), colorAt(entry, page.getString(R.string.text_inner_entry_2_subtitle_1_1)));
        assertEquals(Color.parseColor("#ef140d"), colorAt(entry, page.getString(R.string.text_inner_entry_2_subtitle_1_3)));
        int[] ids = {R.id.entry_1_subtitle_1, R.id.entry_1_subtitle_2, R.id.entry_2_subtitle_2, R.id.entry_3_subtitle,
                R.id.entry_4_subtitle, R.id.entry_5_subtitle_1, R.id.entry_5_subtitle_2};
        for (int id : ids) {
            // More than five characters shows each entry's text was filled in, not left empty.
            assertTrue(((TextView) page.findViewById(id)).getText().length() > 5);
        }

        // the scroll listener comes with the first layout; scrolling the image under the toolbar casts its shadow
        View image = page.findViewById(R.id.top_image);
        // The scroll listener is attached in a global-layout callback, so the callback is fired by
        // hand before scrolling.
        image.getViewTreeObserver().dispatchOnGlobalLayout();
        RaidersScrollView scroll = page.findViewById(R.id.raiders_scroll_view);
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        // Scrolling to 10000 goes far past the image, giving the full 6dp elevation. Scrolling
        // back to 0 must remove it again.
        scroll.scrollTo(0, 10000);
        assertEquals(DensityUtil.dpToPx(6f), toolbar.getElevation(), 0.01f);
        scroll.scrollTo(0, 0);
        assertEquals(0f, toolbar.getElevation(), 0.01f);

        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(page.isFinishing());
    }
}
