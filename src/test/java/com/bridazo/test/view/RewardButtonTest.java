/*
 * Checks that RewardButton shows the count of the RewardHandler it is given and returns that same
 * handler. The anonymous handler answers 30 with a null policy and an empty onReward, so only
 * getRewardCount shapes the button's text.
 */
package com.bridazo.test.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.appcompat.app.AppCompatActivity;

import com.galronor.sports.core.Duty;
import com.galronor.sports.core.RewardHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardButtonTest {
    @Test
    public void showsTheCountOfTheRewardItHolds() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // An empty attribute set builds the button with default styling.
        RewardButton button = new RewardButton(activity, Robolectric.buildAttributeSet().build());
        RewardHandler reward = new RewardHandler() {
            @Override
            public Duty getRewardPolicy() {
                return null;
            }

            @Override
            public int getRewardCount() {
                return 30;
            }

            @Override
            public void onReward() {
            }
        };
        button.setReward(reward);
        // The text is the count written as a plain decimal number.
        assertEquals("30", button.getText().toString());
        assertSame(reward, button.getReward());
    }
}
