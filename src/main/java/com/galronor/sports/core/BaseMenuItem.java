/*
 * A subclass supplies an identifier and the view shown for it.
 */
package com.galronor.sports.core;

/** An entry of the mini-app title menu. */
public abstract class BaseMenuItem {
    public abstract String getId();

    public abstract MenuItemView getView();
}
