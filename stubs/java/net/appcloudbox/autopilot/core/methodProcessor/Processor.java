// Stand-in for the appcloudbox autopilot SDK's method processor (not served by any registry here):
// a processor handles one method call's bundle; o0() gives the service environment with its accounts.
package net.appcloudbox.autopilot.core.methodProcessor;

import android.content.Context;
import android.os.Bundle;

import com.galronor.sports.core.ServiceEnv;

public abstract class Processor {
    protected final Context context;
    private final ServiceEnv env;

    public Processor(Context context, ServiceEnv env) {
        this.context = context;
        this.env = env;
    }

    public abstract boolean ooo();

    public abstract int oo();

    /** Handles the call's extras; returns the reply bundle or null. */
    public abstract Bundle o00(Bundle bundle);

    public ServiceEnv o0() {
        return env;
    }
}
