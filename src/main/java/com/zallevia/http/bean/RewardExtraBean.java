/*
 * Answer of getExtraReward. It has only getters, so its values come from the response and are
 * never set in code.
 */
package com.zallevia.http.bean;

/** The extra reward paid; current_value is the coin balance after it. */
public class RewardExtraBean {
    private String event_id;
    private int reward_value;
    private int current_value;

    public String getEvent_id() {
        return event_id;
    }

    public int getReward_value() {
        return reward_value;
    }

    public int getCurrent_value() {
        return current_value;
    }
}
