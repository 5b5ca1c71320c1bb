/*
 * Robolectric tests for the health check: measurement storage, the newest-record header with its
 * flagged metric, camera-gated test launch and history link, and the status codes
 * HealthManager.statusOf returns. All tests work on the shared HealthManager.INSTANCE singleton. A
 * record added in one step is therefore what HealthView.refreshHealthInfo and the count checks
 * read later in the same test.
 */
package com.bridazo.test.main.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;


import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.health.view.HealthView;
import com.galronor.sports.core.HealthInfo;
import com.galronor.sports.core.HealthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HealthCheckTest {

    /**
     * Looks up the row view first and then the text view inside it, because every metric row
     * reuses the same child ids (dataHealthItem, statusHealthItem).
     */
    private static String text(HealthView view, int rowId, int textId) {
        return ((TextView) view.findViewById(rowId).findViewById(textId)).getText().toString();
    }

    @Test
    public void aMeasurementIsStoredWhenTheRingIsFullAndThePageCloses() {
        HealthTestActivity page = Robolectric.setupActivity(HealthTestActivity.class);
        // Advances the main looper's fake clock by 11 seconds so the page's timed work runs. The
        // test expects the ring to be full and the page closed by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, HealthManager.INSTANCE.getHealthInfoCount());
        // The stored score must fall inside HealthManager's own score range, so a change to either
        // the range or the scoring would show up here.
        assertTrue(HealthManager.INSTANCE.getScoreRange().contains(HealthManager.INSTANCE.getHealthInfo(0).getScore()));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theHeaderShowsTheNewestRecordAndFlagsTheAbnormalMetric() {
        // The constructor's arguments run heart rate, pressure, SpO2, breath rate, status, score
        // and time. Status 0x13 is what statusOf returns for SpO2 93 further down, so this record
        // matches a low-SpO2 reading.
        HealthManager.INSTANCE.addRecord(new HealthInfo("72", "118/76", "93", "16", 0x13, 80, System.currentTimeMillis()));
        HSAppCompatActivity host = Robolectric.setupActivity(HSAppCompatActivity.class);
        // The view is built directly on a plain host activity, and refreshHealthInfo must be
        // called for it to read the newest record.
        HealthView view = new HealthView(host);
        view.refreshHealthInfo();

        assertEquals("72", text(view, R.id.healthHeartRateItem, R.id.dataHealthItem));
        assertEquals("93", text(view, R.id.healthSpo2Item, R.id.dataHealthItem));
        assertEquals("偏低", text(view, R.id.healthSpo2Item, R.id.statusHealthItem));
        assertEquals("正常", text(view, R.id.healthPressureItem, R.id.statusHealthItem));
        assertEquals("有指标异常，请多注意", ((TextView) view.findViewById(R.id.healthResultMainStatus)).getText().toString());
        assertEquals("再测一次", ((TextView) view.findViewById(R.id.healthTestButton)).getText().toString());
    }

    @Test
    public void theTestButtonAsksForTheCameraThenOpensTheTestAndTheLinkOpensTheHistory() {
        HSAppCompatActivity host = Robolectric.setupActivity(HSAppCompatActivity.class);
        HealthView view = new HealthView(host);
        // No camera permission has been granted yet, so the first click only requests it. Clearing
        // the started activities afterwards leaves the next lookup to see only the launch that
        // follows the grant.
        view.findViewById(R.id.healthTestButton).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(host).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        view.findViewById(R.id.healthTestButton).performClick();
        assertEquals(HealthTestActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.healthHistory).performClick();
        assertEquals(HealthHistoryActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstMetricOutOfRangeNamesTheStatus() {
        HealthManager health = HealthManager.INSTANCE;
        // The arguments are heart rate, systolic, diastolic, SpO2 and breath rate. 72, 118/76, 98
        // and 16 give 0, so each later call changes one value from this baseline.
        assertEquals(0, health.statusOf(72, 118, 76, 98, 16));
        assertEquals(0x11, health.statusOf(52, 118, 76, 98, 16));
        // Heart rate, systolic pressure and SpO2 are all changed here, yet only the heart-rate
        // code 0x21 comes back, so the order of the checks decides the result.
        assertEquals(0x21, health.statusOf(104, 150, 76, 90, 16));
        assertEquals(0x22, health.statusOf(72, 120, 92, 98, 16));
        assertEquals(0x12, health.statusOf(72, 85, 76, 98, 16));
        assertEquals(0x13, health.statusOf(72, 118, 76, 93, 16));
        assertEquals(0x24, health.statusOf(72, 118, 76, 98, 22));

        // a measurement's status names each of its values that is out of range
        for (int i = 0; i < 200; i++) {
            // Uses Kotlin's default random source, so each of the 200 rounds draws a fresh
            // measurement.
            HealthInfo info = health.measure(80, kotlin.random.Random.Default);
            String[] pressure = info.getPressure().split("/");
            // Each value is scored alone with the others held at the all-zero baseline, which
            // isolates the code that value would produce.
            int[] each = {health.statusOf(Integer.parseInt(info.getHeartRate()), 118, 76, 98, 16),
                    health.statusOf(72, Integer.parseInt(pressure[0]), Integer.parseInt(pressure[1]), 98, 16),
                    health.statusOf(72, 118, 76, Integer.parseInt(info.getSpo2()), 16),
                    health.statusOf(72, 118, 76, 98, Integer.parseInt(info.getBreathRate()))};
            for (int status : each) {
                // A value in range gives 0. An out-of-range value must equal the record's status,
                // so the loop fails if a measurement ever holds two out-of-range values with
                // different codes.
                assertTrue(status == 0 || status == info.getStatus());
            }
        }
    }
}
