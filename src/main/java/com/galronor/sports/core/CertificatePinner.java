/*
 * An immutable pinner that carries only a chain cleaner, and DEFAULT starts with none.
 */
package com.galronor.sports.core;

/** Certificate pins (none by default) and the chain cleaner they check against. */
public final class CertificatePinner {
    public static final CertificatePinner DEFAULT = new CertificatePinner(null);

    public final CertificateChainCleaner certificateChainCleaner;

    public CertificatePinner(CertificateChainCleaner certificateChainCleaner) {
        this.certificateChainCleaner = certificateChainCleaner;
    }

    public CertificatePinner withCertificateChainCleaner(CertificateChainCleaner cleaner) {
        // The cleaners are compared by reference. If the same instance is passed again, this
        // pinner is returned unchanged; any other cleaner, null included, yields a new pinner.
        return cleaner == certificateChainCleaner ? this : new CertificatePinner(cleaner);
    }
}
