/*
 * Checks the wallet agency's coin query against the stub server for a signed-in balance and for
 * both failure paths. query() folds success and failure into one int, so each test is a single
 * equality.
 */
package com.bridazo.test.module.bytepower.wallet;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;

import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.UserInfoManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class WalletAgencyTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    /** The coins, or the error code as a negative number minus 100000. */
    private int query() {
        // A one-element array lets the anonymous callback write the result, and await polls until
        // either branch has set it.
        Integer[] result = {null};
        WalletAgency.getInstance().queryCoins(new WalletAgency.QueryCallback() {
            @Override
            public void onFail(int errorCode) {
                // Error codes are shifted by -100000 so they sit far below any balance these tests
                // use; for example, a code of -1 becomes -100001.
                result[0] = -100000 + errorCode;
            }

            @Override
            public void onSuccess(WalletAgency.Balance balance) {
                result[0] = balance.coins;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void theUsersCoinBalanceComesBack() {
        AppServerRule.signInWithDevice();
        app.server.users.byToken.get(UserInfoManager.getToken()).coins = 1234;
        assertEquals(1234, query());
    }

    @Test
    public void failuresGiveTheServerCodeOrMinusOne() {
        // Without signing in, the server answers with its no-user code; once the server is
        // stopped, the agency reports -1.
        assertEquals(-100000 + UserEndpoints.ERR_NO_USER, query());
        app.server.stop();
        assertEquals(-100000 - 1, query());
    }
}
