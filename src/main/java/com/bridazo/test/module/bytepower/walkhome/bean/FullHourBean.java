/*
 * The round sits under data as public fields; data and the slot list have no defaults and are null
 * until set.
 */
package com.bridazo.test.module.bytepower.walkhome.bean;

import java.util.List;

/** The on-time bonus round: seconds to the next round, its hour, its id and the coins of its 8 slots. */
public class FullHourBean {
    public DataBean data;

    public static class DataBean {
        /**
         * A snapshot in seconds; nothing here counts it down.
         */
        public int left_time;
        public String target_time;
        public String reward_id;
        /**
         * Its size is not checked here, so the slot count is only what the reply holds.
         */
        public List<Integer> reward_values;
        public boolean valid;

        public boolean isValid() {
            return valid;
        }
    }
}
