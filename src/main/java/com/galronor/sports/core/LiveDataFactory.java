/*
 * Kotlin lambda object used as the initializer for GoldTaskDuty's lazy LiveData; each invoke
 * builds a new empty MutableLiveData, but the Lazy calls it once.
 */
package com.galronor.sports.core;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class LiveDataFactory extends Lambda<MutableLiveData<DutyState>> implements Function0<MutableLiveData<DutyState>> {
    public static final LiveDataFactory INSTANCE = new LiveDataFactory();

    public LiveDataFactory() {
        super(0);
    }

    @Override
    @NotNull
    public final MutableLiveData<DutyState> invoke() {
        return new MutableLiveData<>();
    }
}
