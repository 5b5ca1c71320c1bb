/*
 * Builder carries a status code that starts at -1 until it is set.
 */
package com.galronor.sports.core;

/** An HTTP response. */
public class Response {
    public static class Builder {
        public int code = -1;
    }
}
