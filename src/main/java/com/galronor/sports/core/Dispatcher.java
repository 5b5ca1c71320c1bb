package com.galronor.sports.core;

/** Runs calls; no call is started through it yet. */
public class Dispatcher {
}
