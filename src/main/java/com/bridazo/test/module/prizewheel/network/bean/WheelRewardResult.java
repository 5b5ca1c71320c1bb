/*
 * Read-only reply of a spin with a code and a data holder; PrizeWheelView takes any non-zero code
 * as a failed spin and reads reward_type and reward_value to pick its landing slot.
 */
package com.bridazo.test.module.prizewheel.network.bean;

/** Reply of a spin: what it won (reward_type 1 coins, 100 a no-ad coupon). */
public class WheelRewardResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int reward_type;
        private int reward_value;
        /**
         * Kept as set; nothing in this class applies it to reward_value.
         */
        private int reward_multiple;
        private String event_id;

        public int getReward_type() {
            return reward_type;
        }

        public int getReward_value() {
            return reward_value;
        }

        public int getReward_multiple() {
            return reward_multiple;
        }

        public String getEvent_id() {
            return event_id;
        }
    }
}
