/*
 * Forwards a content-provider method call through the given context's ContentResolver and returns
 * the provider's Bundle unchanged; ProviderCallHelper supplies the application context and catches
 * failures.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/** Calls a method of a content provider; throws when the provider is missing or fails. */
public final class ProviderCaller {
    private ProviderCaller() {
    }

    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras) {
        return context.getContentResolver().call(uri, method, arg, extras);
    }
}
