/*
 * Models the JSON body for signing in with a device ID, nesting client_info inside login_info,
 * with Gson keys set by SerializedName.
 */
package com.bridazo.test.module.bytepower.user.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor, and an empty
 * instance serializes with zeros and empty strings.
 */
data class SignInWithDeviceIdRequest (
    @SerializedName("login_info")
    val loginInfo: LoginInfo = LoginInfo(),

    @SerializedName("login_type")
    val loginType: Int = 0
) {
    data class LoginInfo (
        @SerializedName("client_info")
        val clientInfo: ClientInfo = ClientInfo(),

        @SerializedName("config_id")
        val configId: Int = 0,

        @SerializedName("customer_user_id")
        val customerUserId: String = "",

        @SerializedName("device_id")
        val deviceId: String = ""
    ) {
        /**
         * The keys rName and rVersion keep their camel-case spelling, unlike the snake_case keys
         * elsewhere.
         */
        data class ClientInfo (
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
