/*
 * Wraps the invite status reply in a nested holder whose fields are private with getters only, so
 * code can read them but never change them.
 */
package com.bridazo.test.module.bytepower.invite.bean;

/** The invite status the server answers: friends who entered the user's code, target, reward. */
public class InviteBean {
    public static class DataBean {
        /** Friends who entered the user's invite code. */
        private int progress;
        /**
         * The friend count that progress is measured against; nothing here compares the two.
         */
        private int target_value;
        /** 4 = reward claimed. */
        private int status;
        private int reward_value;

        public int getProgress() {
            return progress;
        }

        public int getTarget_value() {
            return target_value;
        }

        public int getStatus() {
            return status;
        }

        public int getReward_value() {
            return reward_value;
        }
    }
}
