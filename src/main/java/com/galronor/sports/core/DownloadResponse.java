package com.galronor.sports.core;

/** The answer of a download request. */
public class DownloadResponse {
}
