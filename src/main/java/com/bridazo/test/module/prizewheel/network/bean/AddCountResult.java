/*
 * Read-only reply with a code and a data holder; data stays null when the reply has none, so
 * callers check it before getTimes.
 */
package com.bridazo.test.module.prizewheel.network.bean;

/** Reply of adding spins: the spins left after the add. */
public class AddCountResult {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int times;

        public int getTimes() {
            return times;
        }
    }
}
