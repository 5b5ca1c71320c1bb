/*
 * Initializer for WeChatShare's lazy instance: each invoke builds a new WeChatShare, and the
 * synchronized Lazy calls it once.
 */
package com.galronor.sports.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class SingletonFactory extends Lambda<WeChatShare> implements Function0<WeChatShare> {
    public static final SingletonFactory INSTANCE;

    @Override
    @NotNull
    public final WeChatShare invoke() {
        return new WeChatShare(null);
    }

    static {
        INSTANCE = new SingletonFactory();
    }

    public SingletonFactory() {
        super(0);
    }
}
