/*
 * Request body of getExtraReward, filled through its setters before the call. Both fields stay 0
 * until they are set, and no values of reward_type are defined in this class.
 */
package com.zallevia.http.bean;

/** Body of an extra reward claim. */
public class RewardExtraRequestBean {
    private int reward_type;
    private int reward_value;

    public int getReward_type() {
        return reward_type;
    }

    public void setReward_type(int reward_type) {
        this.reward_type = reward_type;
    }

    public int getReward_value() {
        return reward_value;
    }

    public void setReward_value(int reward_value) {
        this.reward_value = reward_value;
    }
}
