/*
 * A plain holder; url stays null until someone assigns it.
 */
package com.galronor.sports.core;

/** The running mini app: its start URL. */
public class MiniAppInfo {
    public String url;
}
