/*
 * Gives the app a customer user id at start-up; an id already set is kept, so running init() again
 * changes nothing.
 */
package com.galronor.sports.core;

import com.tormerio.app.framework.HSApplication;

/** Early start-up, run once the installation uuid exists. */
public final class Bootstrap {
    private Bootstrap() {
    }

    public static void init() {
        // Until a sign-in gives another, the installation uuid is the customer user id.
        if (UserIdRegistry.getCustomerUserId() == null) {
            UserIdRegistry.setCustomerUserId(HSApplication.getInstallationUuid());
        }
    }
}
