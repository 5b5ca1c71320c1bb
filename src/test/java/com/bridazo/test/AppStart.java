package com.bridazo.test;

import com.galronor.sports.core.RemoteConfig2;
import com.galronor.sports.core.UserIdRegistry;
import com.tormerio.app.framework.HSApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start of the program (README): Robolectric is the host; it creates the Application that the
 * manifest names, and this prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private StubServer server;

    /** The app's server is the stand-in, in this process; the base-URL setting points at it. */
    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        RemoteConfig2.overrides.put("Application/Server/BaseUrl", server.baseUrl());
    }

    @After
    public void stopServer() {
        RemoteConfig2.overrides.clear();
        server.stop();
    }

    @Test
    public void start() {
        System.out.println("== application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("launch: " + HSApplication.getSysInfo());
        System.out.println("installation uuid: " + HSApplication.getInstallationUuid());
        System.out.println("customer user id: " + UserIdRegistry.getCustomerUserId());
        System.out.println("app server (stand-in): " + server.baseUrl());
    }
}
