// Stand-in for the GroMore (bytedance msdk) ads SDK's reward item (not served by any registry here):
// the grant a verified reward video hands to onRewardVerify; the app does not read it.
package com.bytedance.msdk.api.reward;

public class RewardItem {
}
