/*
 * Two fixed specs limit which TLS versions a socket may enable. apply keeps those of the spec's
 * versions that the socket also supports, in the spec's order.
 */
package com.galronor.sports.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

/** The TLS versions a connection may use. */
public final class ConnectionSpec {
    /**
     * The constructor is private, so these two are the only specs, and both are TLS.
     */
    public static final ConnectionSpec MODERN_TLS = new ConnectionSpec(true, "TLSv1.3", "TLSv1.2");
    public static final ConnectionSpec COMPATIBLE_TLS = new ConnectionSpec(true, "TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1");

    private final boolean tls;
    private final String[] tlsVersions;

    private ConnectionSpec(boolean tls, String... tlsVersions) {
        this.tls = tls;
        this.tlsVersions = tlsVersions;
    }

    public boolean isTls() {
        return tls;
    }

    /** Enables on the socket those of this spec's versions it supports; a fallback may keep the rest. */
    public void apply(SSLSocket sslSocket, boolean isFallback) {
        List<String> enabled = new ArrayList<>();
        List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
        // Example: a socket supporting TLSv1.2 and TLSv1.1 gets only TLSv1.2 from MODERN_TLS and
        // both versions from COMPATIBLE_TLS.
        for (String version : tlsVersions) {
            if (supported.contains(version)) {
                enabled.add(version);
            }
        }
        // When no version matches, a normal connection gets an empty list, while a fallback leaves
        // the socket's protocols as they were.
        if (!enabled.isEmpty() || !isFallback) {
            sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
        }
    }
}
