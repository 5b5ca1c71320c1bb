package com.bridazo.test;

import com.galronor.sports.core.UserIdRegistry;
import com.tormerio.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the program (README): Robolectric is the host; it creates the Application that the
 * manifest names, and this prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        System.out.println("== application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("launch: " + HSApplication.getSysInfo());
        System.out.println("installation uuid: " + HSApplication.getInstallationUuid());
        System.out.println("customer user id: " + UserIdRegistry.getCustomerUserId());
    }
}
