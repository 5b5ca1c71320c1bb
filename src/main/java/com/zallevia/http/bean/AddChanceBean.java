/*
 * Holds the single count the add-chance call returns; it has only a getter, so it is filled from
 * the response and only read.
 */
package com.zallevia.http.bean;

/** The main cards a watched video added. */
public class AddChanceBean {
    private int add_reward_card_count;

    public int getAdd_reward_card_count() {
        return add_reward_card_count;
    }
}
