/*
 * dispatch builds a RewardHandler and publishes it twice, as the companion's duty callback and on
 * the footer LiveData. The handler's onReward starts exchange, whose success path records the
 * exchange, sets the idle duty and then shows the result.
 */
package com.galronor.sports.core;

import com.bridazo.test.module.bytepower.clockin.ClockInRewardBean;
import com.bridazo.test.module.bytepower.walkhome.bean.HomeStepBean;

import java.util.Collections;

import kotlin.Unit;

/**
 * Steps can be exchanged: offers the exchange bean's coins on the walk page's step-exchange bubble
 * (footerLive). Claiming exchanges today's remaining steps on the server, records the exchange and
 * opens the result page; the bubble then goes idle.
 */
public final class ActiveExchangeDuty extends ExchangeStepDuty {
    public static final ActiveExchangeDuty INSTANCE = new ActiveExchangeDuty();

    @Override
    public void dispatch() {
        HomeStepBean.DataBean.WalkStepExchangeBean bean = Companion.getExchangeBean();
        // With no exchange bean, the offer is made for 0 coins rather than skipped.
        final int coins = bean != null ? bean.reward_value : 0;
        RewardHandler reward = new RewardHandler() {
            @Override
            public Duty getRewardPolicy() {
                // There is no reward policy; the handler carries only a count and the onReward
                // action.
                return null;
            }

            @Override
            public int getRewardCount() {
                return coins;
            }

            @Override
            public void onReward() {
                exchange();
            }
        };
        Companion.setDutyCallback(reward);
        SportsViewModel viewModel = SportsViewModel.Companion.getInstance();
        if (viewModel != null) {
            // setValue has to run on the main thread; without a view model, only the companion
            // callback is set.
            viewModel.getFooterLive().setValue(reward);
        }
    }

    private static void exchange() {
        // The step count is read at claim time, not when the offer was made.
        int steps = Companion.getRemainingExchangeStepCount();
        RequestHelper.INSTANCE.execute(RewardApi.service().exchangeSteps(Collections.<String, Object>singletonMap("steps", steps)), result -> {
            // A failed request changes nothing, so the offer stays and can be claimed again.
            if (result instanceof RequestResult.Success) {
                ClockInRewardBean bean = (ClockInRewardBean) ((RequestResult.Success<?>) result).getData();
                Companion.recordExchange();
                CoinRecord.recordCoins();
                Companion.setDutyAndNotify(IdleExchangeDuty.INSTANCE);
                RewardHelper.showResult(bean.getReward_value(), bean.getEvent_id(), "StepExchange");
            }
            return Unit.INSTANCE;
        });
    }
}
