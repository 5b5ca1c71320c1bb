package com.galronor.sports.core;

/** A box for one value. */
public final class MutableRef<T> {
    public T element;
}
