/*
 * Holds only the claims-left count; as a boxed Integer it is null, not zero, until set.
 */
package com.bridazo.test.module.dailynews.bean;

/** The news bonus query (GET /news_bonus/query): the claims left today. */
public class NewsBonusQueryBean {
    public static class DataBean {
        public Integer lastRewardTimes;
    }
}
