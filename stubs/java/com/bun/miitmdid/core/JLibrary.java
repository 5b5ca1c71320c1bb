// Stand-in for the MSA OAID SDK's JLibrary (not served by any registry here): keeps the context it is given.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static Context context;

    public static void InitEntry(Context ctx) {
        context = ctx;
    }
}
