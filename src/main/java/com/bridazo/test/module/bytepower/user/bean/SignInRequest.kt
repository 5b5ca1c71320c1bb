/*
 * Describes the sign-in request body that Gson writes as JSON: a login type plus nested login info
 * holding ids, a wechat code and client details. JSON keys come from each SerializedName
 * annotation rather than the Kotlin names. Every property has a default, so a request built
 * without arguments serializes to zeros and empty strings.
 */
package com.bridazo.test.module.bytepower.user.bean

import com.google.gson.annotations.SerializedName

data class SignInRequest(
        @SerializedName("login_info")
        val loginInfo: LoginInfo = SignInRequest.LoginInfo(),
        @SerializedName("login_type")
        val loginType: Int = 0
) {

    data class LoginInfo(

            @SerializedName("client_info")
            val clientInfo: ClientInfo = SignInRequest.LoginInfo.ClientInfo(),
            @SerializedName("config_id")
            val configId: Int = 0,
            @SerializedName("customer_user_id")
            val customerUserId: String = "",
            @SerializedName("device_id")
            val deviceId: String = "",
            @SerializedName("wechat_code")
            val wechatCode: String = ""
    ) {
        /**
         * Written under client_info; all five values, sdk_int included, are strings.
         */
        data class ClientInfo(
                @SerializedName("app_version")
                val appVersion: String = "",
                @SerializedName("brand")
                val brand: String = "",
                @SerializedName("sdk_int")
                val sdkInt: String = "",
                @SerializedName("rName")
                val rName: String = "",
                @SerializedName("rVersion")
                val rVersion: String = ""
        )
    }
}
