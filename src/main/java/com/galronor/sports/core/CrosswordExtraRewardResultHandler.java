/*
 * Adapts a one-argument Kotlin function over Result values to a Callback for CrosswordExtraReward.
 * A Success value goes to onSuccess, and a Failure calls onFail while its error is read and
 * discarded.
 */
package com.galronor.sports.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class CrosswordExtraRewardResultHandler extends Lambda<Unit> implements Function1<Result<? extends CrosswordExtraReward>, Unit> {
    public final SportsRepository.Callback<CrosswordExtraReward> callback;

    public CrosswordExtraRewardResultHandler(SportsRepository.Callback<CrosswordExtraReward> callback) {
        // The argument 1 is the arity recorded by Kotlin's Lambda base.
        super(1);
        this.callback = callback;
    }

    @Override
    public Unit invoke(Result<? extends CrosswordExtraReward> result) {
        handleResult((Result<CrosswordExtraReward>) result);
        return Unit.INSTANCE;
    }

    public final void handleResult(@NotNull Result<CrosswordExtraReward> result) {
        // A null result throws here, naming "result", before any callback fires.
        Intrinsics.checkNotNullParameter(result, "result");
        if (result instanceof Result.Success) {
            CrosswordExtraReward data = (CrosswordExtraReward) ((Result.Success) result).getValue();
            this.callback.onSuccess(data);
        }
        // This is a separate check rather than an else branch, so a result of neither kind
        // triggers no callback, and neither result calls both.
        if (result instanceof Result.Failure) {
            ((Result.Failure) result).getError();
            this.callback.onFail();
        }
    }
}
