/*
 * Public fields mirror the reply; data has no default and stays null when unset, while the counts
 * default to zero.
 */
package com.bridazo.test.module.challengegame.agency.bean;

import java.util.ArrayList;
import java.util.List;

/** The server's answer to a challenge history query (envelope and data). */
public class HistoryBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public int user_total_reward_value;
        public int user_total_joined_count;
        /**
         * Starts as an empty list, so code that never sets it iterates nothing instead of meeting
         * null.
         */
        public List<HistoryListBean> history_list = new ArrayList<>();
    }

    /** One challenge day: user_challenge_status 0 running, 1 won, 2 failed; challenge_date yyyy-MM-dd. */
    public static class HistoryListBean {
        public int user_challenge_status;
        public String challenge_date;
    }
}
