/*
 * The reply's data sits in a nested holder of public fields; data has no default and stays null
 * until set.
 */
package com.bridazo.test.module.bytepower.walkhome.bean;

import java.util.ArrayList;
import java.util.List;

/** The cash bonus: whether it runs, the cash so far toward the target, its deadline and the unopened achievement packets. */
public class BonusStatusBean {
    public DataBean data;

    public static class DataBean {
        public boolean enabled;
        public double total;
        public int target;
        /**
         * Kept as the raw string; nothing here parses it into a time.
         */
        public String end_time;
        public int total_reward_times;
        /**
         * Starts as an empty list, so code that builds the holder without setting it sees an empty
         * list, not null.
         */
        public List<Integer> milestone_red_envelope = new ArrayList<>();

        public boolean isEnabled() {
            return enabled;
        }
    }
}
