/*
 * Values are Number so one field holds whole coins or fractional yuan; both start at 0, not null.
 */
package com.bridazo.test.module.dailynews.bean;

/**
 * One news bonus claim (POST /news_bonus/claim): rewardType 1 coins (totalValue = the coin balance),
 * 3 cash in yuan (totalValue = the cash balance).
 */
public class NewsBonusRewardBean {
    public static class DataBean {
        public int rewardType;
        public Number rewardValue = 0;
        public Number totalValue = 0;
    }
}
