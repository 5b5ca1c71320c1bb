/*
 * Carries an upload's failure to the listener; the message shows only through toString.
 */
package com.galronor.sports.core;

/** Why an upload failed: the HTTP code (-1 without a response) and a message. */
public class UploadFailure {
    private final int code;
    private final String message;

    public UploadFailure(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "UploadFailure{code=" + code + ", message=" + message + "}";
    }
}
