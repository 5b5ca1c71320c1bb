package com.galronor.sports.core;

/** Part of the HTTP client's plumbing. */
public class Cleaner {
}
