/*
 * Represents the empty step-exchange state: dispatch drops the shared duty callback and clears the
 * exchange bubble's live value.
 */
package com.galronor.sports.core;

/** No steps to exchange: the step-exchange bubble shows no offer. */
public final class IdleExchangeDuty extends ExchangeStepDuty {
    public static final IdleExchangeDuty INSTANCE = new IdleExchangeDuty();

    @Override
    public void dispatch() {
        Companion.setDutyCallback(null);
        SportsViewModel viewModel = SportsViewModel.Companion.getInstance();
        // Without a view model there is no bubble to hide, so nothing else happens.
        if (viewModel != null) {
            viewModel.getFooterLive().setValue(null);
        }
    }
}
