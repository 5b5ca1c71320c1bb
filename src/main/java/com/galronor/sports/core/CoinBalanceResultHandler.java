/*
 * Adapts a one-argument Kotlin function over Result values to a Callback for CoinBalance. Success
 * hands its value to onSuccess, and Failure calls onFail while its error is read and dropped.
 */
package com.galronor.sports.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class CoinBalanceResultHandler extends Lambda<Unit> implements Function1<Result<? extends CoinBalance>, Unit> {
    public final SportsRepository.Callback<CoinBalance> callback;

    public CoinBalanceResultHandler(SportsRepository.Callback<CoinBalance> callback) {
        // The argument 1 is the arity recorded by Kotlin's Lambda base.
        super(1);
        this.callback = callback;
    }

    @Override
    public Unit invoke(Result<? extends CoinBalance> result) {
        handleResult((Result<CoinBalance>) result);
        return Unit.INSTANCE;
    }

    public final void handleResult(@NotNull Result<CoinBalance> result) {
        // A null result throws here, naming "result", before any callback fires.
        Intrinsics.checkNotNullParameter(result, "result");
        if (result instanceof Result.Success) {
            CoinBalance data = (CoinBalance) ((Result.Success) result).getValue();
            this.callback.onSuccess(data);
        }
        // This is a separate check rather than an else branch, so a result of neither kind
        // triggers no callback.
        if (result instanceof Result.Failure) {
            ((Result.Failure) result).getError();
            this.callback.onFail();
        }
    }
}
