/*
 * Wraps one grant under data; unset fields keep Java defaults, a null id and zero coins.
 */
package com.bridazo.test.module.bytepower.walkhome.bean;

/** A coin grant: its event id (it can be doubled once) and coins. */
public class StepRewardBean {
    public DataBean data;

    public static class DataBean {
        public String event_id;
        public int reward_value;
        public int current_value;
    }
}
