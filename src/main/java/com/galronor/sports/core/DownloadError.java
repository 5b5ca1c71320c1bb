/*
 * Carries the text of a failed download, and toString returns that same text unchanged.
 */
package com.galronor.sports.core;

/** Why a download got no answer. */
public class DownloadError {
    public final String message;

    public DownloadError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
