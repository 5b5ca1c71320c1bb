/*
 * Holds one achievement's state as public fields, with status and reward_value read exactly as
 * set.
 */
package com.bridazo.test.module.bytepower.milestone.bean;

/** The server's view of one achievement: status (2 claimable, 4 claimed) and its coins. */
public class AchievementBean {
    public static class DataBean {
        public int milestone_id;
        public int status;
        public int reward_value;
    }
}
