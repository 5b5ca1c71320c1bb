/*
 * Read-only reply of the box query; its code and list can only be read through getters.
 */
package com.bridazo.test.module.prizewheel.network.bean;

import java.util.List;

/** Reply of the box query: the day's treasure boxes in order. */
public class BoxInfo {
    private int code;
    /**
     * A list rather than a wrapper object; null when the reply has no data, and its order is kept
     * as received.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String box_reward_id;
        private int box_target_count;
        /** 1 locked, 2 openable, 3 opened. */
        private int box_reward_status;

        public String getBox_reward_id() {
            return box_reward_id;
        }

        public int getBox_target_count() {
            return box_target_count;
        }

        public int getBox_reward_status() {
            return box_reward_status;
        }
    }
}
