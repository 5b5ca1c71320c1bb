/*
 * Carries one request's status code, body and error text to a TaskListener.
 */
package com.galronor.sports.core;

/** The outcome of one HTTP request: status code, body and error text. */
public class HttpTask {
    public interface TaskListener {
        /** A response arrived (any status). */
        void onSuccess(HttpTask task);

        /** No response: the connection failed. */
        void onFailure(HttpTask task, UploadFailure failure);
    }

    /**
     * Stays -1 until a response sets it, so isSuccessful is false for a failed connection.
     */
    protected int responseCode = -1;
    protected String responseBody;
    protected String errorMessage;

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Only 2xx counts: 204 is true, while 304 and -1 are false.
     */
    public boolean isSuccessful() {
        return responseCode >= 200 && responseCode < 300;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
