/*
 * Both draw endpoints answer with this type, holding a main-card part, a sub-card part and two
 * coin values. All fields keep the server's snake_case names and have only getters, so the
 * response fills them.
 */
package com.zallevia.http.bean;

/** The result of a main or sub card draw; current_value is the coin balance after it. */
public class RewardCardBean {
    private MainCardRewardBean main_card_reward;
    private SubCardRewardBean sub_card_reward;
    private int current_value;
    private int extra_reward_value;

    public MainCardRewardBean getMain_card_reward() {
        return main_card_reward;
    }

    public SubCardRewardBean getSub_card_reward() {
        return sub_card_reward;
    }

    public int getCurrent_value() {
        return current_value;
    }

    public int getExtra_reward_value() {
        return extra_reward_value;
    }

    public static class MainCardRewardBean {
        private String event_id;
        private int reward_value;

        public String getEvent_id() {
            return event_id;
        }

        public int getReward_value() {
            return reward_value;
        }
    }

    /**
     * Unlike the main card part, the sub card part carries only a value and no event id.
     */
    public static class SubCardRewardBean {
        private int reward_value;

        public int getReward_value() {
            return reward_value;
        }
    }
}
