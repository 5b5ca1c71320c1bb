/*
 * Nests the home reply: data holds the step exchange offer, four bubble lists of HomeRewardBean
 * and the steps bonus. None of these has a default, so any list or object the reply leaves out is
 * null and must be checked before use.
 */
package com.bridazo.test.module.bytepower.walkhome.bean;

import java.util.List;

/** The walk page's home data: the offers shown around the step dial. */
public class HomeStepBean {
    public DataBean data;

    public static class DataBean {
        /**
         * Uses its own type, not HomeRewardBean: it carries a step count and no reward id or time
         * left.
         */
        public WalkStepExchangeBean walk_step_exchange;
        /** The surprise red packet (one entry). */
        public List<HomeRewardBean> home_red_packet;
        /** The two random coin bubbles. */
        public List<HomeRewardBean> home_random_rewards;
        /** The time-limited bubble (one entry, left_time seconds). */
        public List<HomeRewardBean> random_limit_time_rewards;
        /** The two watch-a-video bubbles. */
        public List<HomeRewardBean> walk_watch_ad_bonus_list;
        /** The coins of the steps walked today. */
        public HomeRewardBean walk_step_bonus;

        /** The step exchange offer: step_count steps can be exchanged for reward_value coins. */
        public static class WalkStepExchangeBean {
            public boolean valid;
            public int step_count;
            public int reward_value;

            public boolean isValid() {
                return valid;
            }
        }
    }
}
