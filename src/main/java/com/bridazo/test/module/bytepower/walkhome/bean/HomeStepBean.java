package com.bridazo.test.module.bytepower.walkhome.bean;

/** The walk page's home data: the offers shown around the step dial. */
public class HomeStepBean {
    public DataBean data;

    public static class DataBean {
        public WalkStepExchangeBean walk_step_exchange;

        /** The step exchange offer: step_count steps can be exchanged for reward_value coins. */
        public static class WalkStepExchangeBean {
            public boolean valid;
            public int step_count;
            public int reward_value;

            public boolean isValid() {
                return valid;
            }
        }
    }
}
