/*
 * Request body for both draw endpoints, carrying the two card ids as settable ints. An id that is
 * never set stays 0, the int default.
 */
package com.zallevia.http.bean;

/** Body of a card draw: the card drawn. */
public class RewardCardRequestBean {
    private int main_reward_id;
    private int sub_reward_id;

    public int getMain_reward_id() {
        return main_reward_id;
    }

    public void setMain_reward_id(int main_reward_id) {
        this.main_reward_id = main_reward_id;
    }

    public int getSub_reward_id() {
        return sub_reward_id;
    }

    public void setSub_reward_id(int sub_reward_id) {
        this.sub_reward_id = sub_reward_id;
    }
}
