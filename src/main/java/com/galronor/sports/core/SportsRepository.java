/*
 * Issues the idiom and crossword game's server requests. Each method creates an IdiomApi from
 * ApiClient, builds one request, and passes it to ResultDispatcher.enqueue. With it goes a result
 * handler that turns the Result into onSuccess or onFail on the caller's Callback. No state is
 * kept between calls.
 */
package com.galronor.sports.core;

import org.jetbrains.annotations.NotNull;

public final class SportsRepository {

    /**
     * onFail carries no error detail: the handlers read the failure's error and drop it.
     */
    public interface Callback<T> {
        void onSuccess(T data);
        void onFail();
    }

    public final void addChance(@NotNull final Callback<AddChanceResult> callback) {
        // A new IdiomApi is created through ApiClient.create on every call; the same holds for the
        // other methods.
        ResultDispatcher.enqueue(ApiClient.INSTANCE
                .create(IdiomApi.class)
                .postAddChance(), new AddChanceResultHandler(callback));
    }

    public final void doubleReward(
            @NotNull String eventId,
            @NotNull final Callback<CoinBalance> callback
    ) {
        // Only eventId varies per call; the two leading numbers of DoubleRewardRequest are fixed
        // here.
        ResultDispatcher.enqueue(ApiClient.INSTANCE
                .create(IdiomApi.class)
                .postDoubleReward(new DoubleRewardRequest(1, 0, eventId)), new CoinBalanceResultHandler(callback));
    }

    public final void submitAnswer(
            boolean correct,
            int level,
            @NotNull final Callback<CoinReward> callback
    ) {
        // correct and level go to the server unchanged; the caller keeps the level.
        ResultDispatcher.enqueue(ApiClient.INSTANCE
                .create(IdiomApi.class)
                .postSubmit(new SubmitRequest(correct, level)), new CoinRewardResultHandler(callback));
    }

    public final void claimExtraReward(
            int type,
            int coins,
            int level,
            @NotNull final Callback<CrosswordExtraReward> callback
    ) {
        // type, coins and level go into ExtraRewardRequest as given, with no checks in this
        // method.
        ResultDispatcher.enqueue(ApiClient.INSTANCE
                .create(IdiomApi.class)
                .postExtraReward(new ExtraRewardRequest(type, coins, level)), new CrosswordExtraRewardResultHandler(callback));
    }

    public final void fetchIdiomStatus(@NotNull final Callback<IdiomStatus> callback) {
        ResultDispatcher.enqueue(ApiClient.INSTANCE
                .create(IdiomApi.class)
                .getIdiomStatus(), new IdiomStatusResultHandler(callback));
    }
}
