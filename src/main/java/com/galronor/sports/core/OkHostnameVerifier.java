/*
 * Exposes the platform's default HTTPS host name verifier, fetched once when the class loads.
 */
package com.galronor.sports.core;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/** The platform's default host name verifier. */
public final class OkHostnameVerifier {
    public static final HostnameVerifier INSTANCE = HttpsURLConnection.getDefaultHostnameVerifier();

    private OkHostnameVerifier() {
    }
}
