/*
 * Holds the answer of the status call: the current card ids, remaining and starting card counts,
 * ad counts and the prize tiers. The id fields have the same names as in RewardCardRequestBean.
 * lucky_number is the kind of value MainCard.setLuckyNumber takes. reward_list is what
 * GrandListView.setList labels, with entry i shown as 6 − i matches: for [500, 100, 20], 500 is
 * for six matches and 20 for four.
 */
package com.zallevia.http.bean;

import java.util.List;

/** The day's scratch cards of the user: the current main and sub card, counts and prize tiers. */
public class RewardCardStatusBean {
    private int main_reward_id;
    private int sub_reward_id;
    private int remain_main_card_count;
    private int init_main_card_count;
    private int remain_sub_card_count;
    private int remain_watch_ad_count;
    /** How many cells of the main card show the target symbol; 6 is the grand prize. */
    private int lucky_number;
    private int extra_reward_interval;
    private int sub_reward_value;
    private boolean need_watch_ad;
    /**
     * Strings of the shape GrandListTextView.setList takes.
     */
    private List<String> carousel_info;
    /** The prizes by lucky number, from 6 down; the first is the grand prize. */
    private List<Integer> reward_list;

    public int getMain_reward_id() {
        return main_reward_id;
    }

    public int getSub_reward_id() {
        return sub_reward_id;
    }

    public int getRemain_main_card_count() {
        return remain_main_card_count;
    }

    public int getInit_main_card_count() {
        return init_main_card_count;
    }

    public int getRemain_sub_card_count() {
        return remain_sub_card_count;
    }

    public int getRemain_watch_ad_count() {
        return remain_watch_ad_count;
    }

    public int getLucky_number() {
        return lucky_number;
    }

    public int getExtra_reward_interval() {
        return extra_reward_interval;
    }

    public int getSub_reward_value() {
        return sub_reward_value;
    }

    public boolean isNeed_watch_ad() {
        return need_watch_ad;
    }

    public List<String> getCarousel_info() {
        return carousel_info;
    }

    public List<Integer> getReward_list() {
        return reward_list;
    }
}
