package com.galronor.sports.core;

/** A route of the mini app. */
public class AppRoute {
}
