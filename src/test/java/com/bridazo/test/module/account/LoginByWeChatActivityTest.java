/*
 * Tests the login page, built directly with Robolectric against the stub server rule. The first
 * test, with no session, taps login and follows the terms-of-service link inside the agreement
 * text. The second signs a device account in, then saves user info whose last flag is false and
 * expects the page to finish with RESULT_OK. No tap is needed for that finish: saving the user
 * info alone closes the page.
 */
package com.bridazo.test.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.about.TermsOfServiceActivity;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.UserInfoManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginByWeChatActivityTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    @Test
    public void withoutWeChatTheButtonSaysSoAndTheTermsLinkOpensTheTerms() {
        LoginByWeChatActivity page = Robolectric.buildActivity(LoginByWeChatActivity.class).setup().get();
        page.findViewById(R.id.loginButton).performClick();
        // Tapping login only shows the no_wechat toast.
        assertEquals(page.getString(R.string.no_wechat), ShadowToast.getTextOfLatestToast());
        // No login starts, so the progress bar stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.progressbarView).getVisibility());

        TextView terms = page.findViewById(R.id.loginPrivacyAgreementView);
        Spanned text = (Spanned) terms.getText();
        // Finds the clickable span over the first character of the terms phrase and calls its
        // onClick directly, since a click on the TextView would not reach the span.
        int start = text.toString().indexOf(page.getString(R.string.terms_of_service));
        text.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(terms);
        assertEquals(TermsOfServiceActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePageClosesOkOnceTheUserIsAWeChatAccount() {
        AppServerRule.signInWithDevice();
        LoginByWeChatActivity page = Robolectric.buildActivity(LoginByWeChatActivity.class).setup().get();
        // Device sign-in alone leaves the page open.
        assertFalse(page.isFinishing());

        // the WeChat answer binds the device account: it is no longer anonymous
        UserInfoManager.saveUserInfo(new UserInfoManager.UserInfo(UserInfoManager.getToken(), UserInfoManager.getUid(),
                "Ming", "", UserInfoManager.getInviteCode(), false));
        assertTrue(page.isFinishing());
        // The page reports RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
