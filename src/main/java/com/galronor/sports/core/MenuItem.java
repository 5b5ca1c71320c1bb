package com.galronor.sports.core;

/** Another name of BaseMenuItem. */
public abstract class MenuItem extends BaseMenuItem {
}
