/*
 * Checks the page that asks for the phone-state, location and storage permissions. It requests all
 * four at start and closes once they are granted. After a refusal it shows its own explanation
 * panel, and from there it sends the user to the app's settings. Results are fed in by calling
 * onRequestPermissionsResult directly, with request code 10 and fixed grant arrays, and the shadow
 * application's grants are updated to match.
 */
package com.bridazo.test.module.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;


import com.bridazo.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StepPermissionRequestActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
            PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
    /**
     * 0 is PackageManager.PERMISSION_GRANTED, so this array reports all four permissions as
     * granted.
     */
    private static final int[] GRANTED = {0, 0, 0, 0};

    @Test
    public void thePageAsksForThePermissionsAndClosesOnceTheyAreGranted() {
        StepPermissionRequestActivity page = Robolectric.setupActivity(StepPermissionRequestActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // The explanation panel stays invisible until a refusal comes back.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.requestDialog).getVisibility());

        page.onRequestPermissionsResult(10, PERMISSIONS, DENIED);
        assertEquals(View.VISIBLE, page.findViewById(R.id.requestDialog).getVisibility());
        assertFalse(page.isFinishing());

        // Both the shadow application's grants and the result array say granted before the page is
        // expected to finish.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        page.onRequestPermissionsResult(10, PERMISSIONS, GRANTED);
        assertTrue(page.isFinishing());
    }

    @Test
    public void withThePermissionsGrantedThePageClosesAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        StepPermissionRequestActivity page = Robolectric.setupActivity(StepPermissionRequestActivity.class);
        assertTrue(page.isFinishing());
        // When everything is granted up front, the page finishes without ever making a request.
        assertEquals(null, shadowOf(page).getLastRequestedPermission());
    }

    @Test
    public void afterARefusalWithoutRationaleTheButtonOpensTheAppSettings() {
        StepPermissionRequestActivity page = Robolectric.setupActivity(StepPermissionRequestActivity.class);
        page.onRequestPermissionsResult(10, PERMISSIONS, DENIED);
        page.findViewById(R.id.button_access).performClick();
        // After the refusal, with no rationale reported, the access button opens the app details
        // settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
    }
}
