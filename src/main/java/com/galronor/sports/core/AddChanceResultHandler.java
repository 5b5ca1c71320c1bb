/*
 * Adapts a one-argument Kotlin function over Result values to a SportsRepository.Callback. A
 * Success value goes to onSuccess, and a Failure calls onFail with its error read but not passed
 * on.
 */
package com.galronor.sports.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class AddChanceResultHandler extends Lambda<Unit> implements Function1<Result<? extends AddChanceResult>, Unit> {
    public final SportsRepository.Callback<AddChanceResult> callback;

    public AddChanceResultHandler(SportsRepository.Callback<AddChanceResult> callback) {
        // The argument 1 is the arity recorded by Kotlin's Lambda base.
        super(1);
        this.callback = callback;
    }

    @Override
    public Unit invoke(Result<? extends AddChanceResult> result) {
        handleResult((Result<AddChanceResult>) result);
        return Unit.INSTANCE;
    }

    public final void handleResult(@NotNull Result<AddChanceResult> result) {
        // A null result throws here, reporting the name "it", before either callback runs.
        Intrinsics.checkNotNullParameter(result, "it");
        if (result instanceof Result.Success) {
            AddChanceResult data = (AddChanceResult) ((Result.Success) result).getValue();
            this.callback.onSuccess(data);
        }
        // The two checks are separate, not else-if, so a Result of neither subtype reaches no
        // callback.
        if (result instanceof Result.Failure) {
            ((Result.Failure) result).getError();
            this.callback.onFail();
        }
    }
}
