/*
 * Read-only reply with a code and a data holder; data is null when the reply has none, so even a
 * code 0 reply may carry no coins to read.
 */
package com.bridazo.test.module.prizewheel.network.bean;

/** Reply of opening a box: the coins it held. */
public class RewardBoxResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int reward_value;

        public int getReward_value() {
            return reward_value;
        }
    }
}
