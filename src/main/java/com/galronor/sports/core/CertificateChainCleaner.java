/*
 * Holds the trust manager that certificate chain checks rely on. The static get builds a new
 * instance on every call and caches nothing.
 */
package com.galronor.sports.core;

import javax.net.ssl.X509TrustManager;

/** Cleans a server's certificate chain against the trust manager's roots. */
public class CertificateChainCleaner {
    public final X509TrustManager trustManager;

    public CertificateChainCleaner(X509TrustManager trustManager) {
        this.trustManager = trustManager;
    }

    public static CertificateChainCleaner get(X509TrustManager trustManager) {
        return new CertificateChainCleaner(trustManager);
    }
}
