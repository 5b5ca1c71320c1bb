/*
 * Reply of the wheel query, read through getters; its data holder is null when the reply has none.
 */
package com.bridazo.test.module.prizewheel.network.bean;

/** Reply of the wheel query: the user's coins, spins left and today's spin counts. */
public class WheelQueryResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    /**
     * The only setter, so the code can be overwritten after the reply is read.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int coin_value;
        private int times;
        /**
         * Today's limit and use are kept apart from times; nothing here subtracts one from the
         * other.
         */
        private int daily_max_times;
        private int daily_used_times;

        public int getCoin_value() {
            return coin_value;
        }

        public int getTimes() {
            return times;
        }

        public int getDaily_max_times() {
            return daily_max_times;
        }

        public int getDaily_used_times() {
            return daily_used_times;
        }
    }
}
