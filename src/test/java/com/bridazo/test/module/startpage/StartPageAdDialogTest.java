/*
 * Shows the start page ad dialog through its companion show method in a plain activity and checks
 * both ways it closes: its close image and a click on the ad. The show helper idles the main
 * looper so any queued fragment transaction has run, then finds the dialog by the tag it is added
 * under. Showing it twice in the same fragment manager also proves it can reopen after closing.
 */
package com.bridazo.test.module.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.bridazo.test.R;
import com.galronor.sports.core.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartPageAdDialogTest {
    private static StartPageAdDialog show(FragmentManager fm) {
        StartPageAdDialog.Companion.show(fm);
        shadowOf(Looper.getMainLooper()).idle();
        return (StartPageAdDialog) fm.findFragmentByTag("StartPageAdDialog");
    }

    @Test
    public void theStartPageAdShowsAndClosesByItsCloseImageOrAClickOnTheAd() {
        // Analytics.events is static, so it is cleared to make the contains checks reflect this
        // test only.
        Analytics.events.clear();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        StartPageAdDialog dialog = show(fm);
        ViewGroup container = dialog.getView().findViewById(R.id.adContainer);
        // Exactly one ad view is put into the container.
        assertEquals(1, container.getChildCount());
        assertTrue(Analytics.events.contains("topic-7strlt3dj:startpage_express_adview"));

        dialog.getView().findViewById(R.id.closeImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the close transaction has run, no fragment is left under the tag.
        assertNull(fm.findFragmentByTag("StartPageAdDialog"));

        dialog = show(fm);
        ViewGroup ad = (ViewGroup) ((ViewGroup) dialog.getView().findViewById(R.id.adContainer)).getChildAt(0);
        // The click goes to the first child inside the ad view, where a user tap would land.
        ad.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("StartPageAdDialog"));
        assertTrue(Analytics.events.contains("Ad_Express_Clicked Entrance=startpage"));
    }
}
