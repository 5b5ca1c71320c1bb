// Stand-in for the bytedance downloader SDK: a request header (name, value).
package com.ss.android.socialbase.downloader.model;

public class c {
    public final String name;
    public final String value;

    public c(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
