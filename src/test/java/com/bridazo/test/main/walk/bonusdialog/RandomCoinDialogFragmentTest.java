/*
 * Checks the random-coin dialog in its watch-ad mode from end to end. A fresh SportsViewModel is
 * installed as the singleton, a device user signs in on the stub server, and WatchAdBonusManager2
 * is primed with a 100-coin video offer. The dialog is then added to a bare activity with the
 * source WALK_WATCH_AD_BONUS_2. After the watch button is tapped, the test checks the dialog's
 * text, the server-side coin balance, the video counter and the dialog's own removal.
 */
package com.bridazo.test.main.walk.bonusdialog;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridazo.test.R;
import com.bridazo.test.module.bytepower.walkhome.bean.HomeRewardBean;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.CoinRecord;
import com.galronor.sports.core.SportsViewModel;
import com.galronor.sports.core.UserInfoManager;
import com.galronor.sports.core.WatchAdBonusManager2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class RandomCoinDialogFragmentTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    @Test
    public void aWatchAdBubblePaysItsCoinsAfterTheVideo() {
        SportsViewModel model = new SportsViewModel();
        // A new model as the singleton, so live values left by other tests do not affect this one.
        SportsViewModel.Companion.setInstance(model);
        AppServerRule.signInWithDevice();
        // The server-side user record, looked up by session token, so its coin balance can be read
        // after the claim.
        UserEndpoints.User user = app.server.users.byToken.get(UserInfoManager.getToken());
        HomeRewardBean offer = new HomeRewardBean();
        offer.reward_id = "video-1-0";
        offer.reward_value = 100;
        offer.valid = true;
        // The offer is primed before the dialog exists, with valid set to true.
        WatchAdBonusManager2.INSTANCE.update(offer);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RandomCoinDialogFragment dialog = new RandomCoinDialogFragment();
        Bundle args = new Bundle();
        args.putString("ARG_KEY_SOURCE", "WALK_WATCH_AD_BONUS_2");
        dialog.setArguments(args);
        // commitNow adds the dialog synchronously, so getView is non-null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "RandomCoinDialogFragmentTag").commitNow();
        // The 100 in the text comes from the offer's reward_value.
        assertEquals("看一段视频，领取100金币", ((TextView) dialog.getView().findViewById(R.id.randomCoinText)).getText().toString());

        dialog.getView().findViewById(R.id.randomCoinWatch).performClick();
        // The claim is done once the ranking value is cleared; the idle then runs the remaining
        // posted main-thread work, including the dismissal, before the checks.
        await(() -> model.getRankingLive().getValue() == null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, user.coins);
        assertEquals(1, CoinRecord.getVideoCount());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("RandomCoinDialogFragmentTag"));
    }
}
