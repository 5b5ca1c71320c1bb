/*
 * Shows the news cash red-packet dialog for a given amount and balance against a fixed target of
 * 100, then checks its texts, its progress bar and its close control. show() builds a fresh host
 * activity each time and idles the looper, so the dialog's view exists before it is read.
 */
package com.bridazo.test.module.dailynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.galronor.sports.core.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cash red packet's figures: amounts cut (not rounded) to cents, the way to the withdraw target never below 0. */
@RunWith(RobolectricTestRunner.class)
public class NewsBonusCashDialogFragmentTest {
    private static View show(float value, float total) {
        HSAppCompatActivity host = Robolectric.setupActivity(HSAppCompatActivity.class);
        NewsBonusCashDialogFragment dialog = new NewsBonusCashDialogFragment();
        Bundle args = new Bundle();
        args.putFloat("KEY_VALUE", value);
        args.putFloat("KEY_TOTAL", total);
        args.putFloat("KEY_TARGET", 100f);
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "NewsBonusCashDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.requireView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theAmountsAreCutToCentsAndTheBarShowsTheWayToTheTarget() {
        // Traced: 1.239 is cut to 1.23 and 25.559 to 25.55, so the way to 100 is 74.45, and the
        // bar covers 25.55 percent of 230 dp, written as 0.2555 times the pixel width.
        View view = show(1.239f, 25.559f);
        assertEquals("+1.23", text(view, R.id.red_packet_cash_total_value));
        assertEquals("现有余额25.55元", text(view, R.id.remaining_cash));
        Spanned balance = (Spanned) ((TextView) view.findViewById(R.id.remaining_cash)).getText();
        // The colored span in the balance text must start at index 3.
        assertEquals(3, balance.getSpanStart(balance.getSpans(0, balance.length(), ForegroundColorSpan.class)[0]));
        assertEquals("再得74.45元即可提现", text(view, R.id.red_packet_result_tip));
        assertEquals((int) (DensityUtil.dpToPx(230) * 0.2555f), view.findViewById(R.id.red_packet_cash_progress_current_view).getLayoutParams().width);

        // A total of 120 is already past the target of 100, so the remaining amount stays at 0.0
        // instead of going negative.
        View past = show(0.3f, 120f);
        assertEquals("再得0.0元即可提现", text(past, R.id.red_packet_result_tip));
        // The close image dismisses the dialog; once the looper has run, its view is detached from
        // the window.
        past.findViewById(R.id.bonus_cash_close_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!past.isAttachedToWindow());
    }
}
