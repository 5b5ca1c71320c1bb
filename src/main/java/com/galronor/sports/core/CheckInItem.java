/*
 * A mutable holder for one day's state and coin count, which the setters change in place.
 * getCoinState and getCoinNum return the same two fields as getState and getRewardCoins.
 */
package com.galronor.sports.core;

/**
 * One day of the 7-day check-in board (SportsViewModel.choicesLive holds these): its
 * state (SLEEP before today, ACTIVE today once checked in, IDLE later) and its coins.
 */
public class CheckInItem {
    private DutyStatus state;
    private int rewardCoins;

    /**
     * The defaults form: bit 1 of mask leaves state unset (IDLE), bit 2 leaves rewardCoins unset (0).
     * marker is unused.
     */
    public CheckInItem(DutyStatus state, int rewardCoins, int mask, Object marker) {
        // With mask 3, the item is IDLE with 0 coins whatever was passed in. Mask 1 keeps the
        // coins and forces IDLE. Mask 0 keeps both arguments.
        this.state = (mask & 1) != 0 ? DutyStatus.IDLE : state;
        this.rewardCoins = (mask & 2) != 0 ? 0 : rewardCoins;
    }

    public DutyStatus getState() {
        return state;
    }

    public void setState(DutyStatus state) {
        this.state = state;
    }

    public int getRewardCoins() {
        return rewardCoins;
    }

    public void setRewardCoins(int rewardCoins) {
        this.rewardCoins = rewardCoins;
    }

    public DutyStatus getCoinState() {
        return state;
    }

    public int getCoinNum() {
        return rewardCoins;
    }
}
