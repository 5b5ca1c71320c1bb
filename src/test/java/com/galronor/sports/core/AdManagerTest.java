/*
 * Checks the ad manager singleton. It exists only in the app's main process, hands out
 * interstitials in arrival order, starts a refill once fewer than two remain, and keeps reward ads
 * in a separate queue. Tests reset the static instance and the process name, because getInstance
 * caches its result and depends on the process. After each poll the main looper is idled so the
 * posted load finishes before counts are read.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ad.adcaffe.Model.Ad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Resetting both statics lets the next test choose its process and get a freshly built
        // manager.
        AdManager.instance = null;
        ShadowApplication.setProcessName(app.getPackageName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTheMainProcessHasTheQueues() {
        AdManager.instance = null;
        // Confirms that the ad library's process-name lookup sees Robolectric's process name,
        // which the later setProcessName calls change.
        assertEquals(app.getPackageName(), com.ad.adcaffe.adview.utils.AdUtils.getProcessName());
        ShadowApplication.setProcessName(app.getPackageName() + ":work");
        // A secondary process gets null, so callers there must handle having no manager.
        assertNull(AdManager.getInstance(app));
        ShadowApplication.setProcessName(app.getPackageName());
        AdManager manager = AdManager.getInstance(app);
        assertNotNull(manager);
        assertSame(manager, AdManager.getInstance(app));
    }

    @Test
    public void interstitialsComeInArrivalOrderAndRefillBelowTwo() {
        AdManager.instance = null;
        ShadowApplication.setProcessName(app.getPackageName());
        AdManager manager = AdManager.getInstance(app);
        Ad first = new Ad();
        Ad second = new Ad();
        Ad third = new Ad();
        manager.addAd(first);
        manager.addAd(second);
        manager.addAd(third);

        assertSame(first, manager.pollAd());
        idle();
        // two left: no refill yet
        assertEquals(2, manager.getAdCount());
        assertSame(second, manager.pollAd());
        idle();
        // one left: the preloader fetched another behind it
        assertEquals(2, manager.getAdCount());
        assertSame(third, manager.pollAd());
        idle();

        // Clearing the list directly removes whatever the third poll and its refill left, so the
        // empty case can be tested.
        manager.interstitialAds.clear();
        // an empty queue gives nothing now and starts a load
        assertNull(manager.pollAd());
        idle();
        assertEquals(1, manager.getAdCount());
    }

    @Test
    public void rewardAdsHaveTheirOwnQueue() {
        AdManager.instance = null;
        ShadowApplication.setProcessName(app.getPackageName());
        AdManager manager = AdManager.getInstance(app);
        assertNull(manager.pollRewardAd());
        idle();
        // The reward load fills only the reward queue: the interstitial count stays 0 while
        // rewardAds gains one ad.
        assertEquals(0, manager.getAdCount());
        assertEquals(1, manager.rewardAds.size());
        assertNotNull(manager.pollRewardAd());
        idle();
        // Taking the loaded reward ad triggers another load, so the queue is back to one.
        assertEquals(1, manager.rewardAds.size());
    }
}
