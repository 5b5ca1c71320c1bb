package com.galronor.sports.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Sends an IdiomStatus from a Success to onSuccess and reports any Failure through onFail.
 */
public final class IdiomStatusResultHandler extends Lambda<Unit> implements Function1<Result<? extends IdiomStatus>, Unit> {
    public final SportsRepository.Callback<IdiomStatus> callback;

    public IdiomStatusResultHandler(SportsRepository.Callback<IdiomStatus> callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public Unit invoke(Result<? extends IdiomStatus> result) {
        // Unchecked narrowing cast; no type check happens at runtime.
        handleResult((Result<IdiomStatus>) result);
        return Unit.INSTANCE;
    }

    public final void handleResult(@NotNull Result<IdiomStatus> result) {
        Intrinsics.checkNotNullParameter(result, "it");
        if (result instanceof Result.Success) {
            IdiomStatus data = (IdiomStatus) ((Result.Success) result).getValue();
            this.callback.onSuccess(data);
        }
        if (result instanceof Result.Failure) {
            ((Result.Failure) result).getError();
            this.callback.onFail();
        }
    }
}
