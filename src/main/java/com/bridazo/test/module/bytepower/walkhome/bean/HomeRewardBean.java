/*
 * One holder shared by every bubble list of the home data; valid and left_time are kept as set,
 * and nothing counts time down.
 */
package com.bridazo.test.module.bytepower.walkhome.bean;

/** One bubble of the home data: its reward id, coins, whether it can be claimed now, and seconds left. */
public class HomeRewardBean {
    public String reward_id;
    public int reward_value;
    public boolean valid;
    public int left_time;

    public boolean isValid() {
        return valid;
    }
}
