package com.galronor.sports.core;

/** Listens to the mini-app screen. */
public interface ScreenListener {
}
