/*
 * Receives the responses the WeChat app sends back and closes straight after. onCreate hands the
 * launching intent to the shared API so that onResp runs. A successful login response has its code
 * exchanged for a sign-in. On success that sign-in shows a toast, fetches the profile and logs an
 * event. Every response that arrives ends the activity.
 */
package com.galronor.sports.cn.wxapi

import android.os.Bundle
import android.widget.Toast
import com.tormerio.app.framework.HSApplication
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.SignInHelper
import com.galronor.sports.core.WXApiManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity: HSAppCompatActivity(), IWXAPIEventHandler {

    private val TAG = "wxapi_WXEntryActivity"
    /**
     * Compared with resp.type so that only login responses are acted on; other response types are
     * just closed.
     */
    private val RESP_TYPE_LOGIN = 1

    private fun checkConfigId() {
        SignInHelper().fetchProfile({
        }, {
        })
    }

    private fun requestAccessToken(code: String) {
        SignInHelper().signInWithWechat({
            Toast.makeText(HSApplication.getContext(), R.string.login_success, Toast.LENGTH_SHORT).show()
            checkConfigId()
            Analytics.logTopicEvent("topic-7t80j5f93", "wechatlogin_enabled")
        }, {
        }, code)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the manager or its api is null, no callback arrives and finish is never reached.
        WXApiManager.getInstance()?.api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp.type == RESP_TYPE_LOGIN) {
            // The cast is sound only because the type check above picked out login responses.
            requestAccessToken((resp as SendAuth.Resp).code)
        }
        finish()
    }
}
