/*
 * Holds the sign-in response that Gson reads from JSON: a user token, two account flags and nested
 * user details such as coin value and invite code. Every parameter has a default, so Kotlin adds a
 * no-argument constructor, and keys absent from the response keep these defaults, leaving both
 * flags true.
 */
package com.bridazo.test.module.bytepower.user.bean

import com.google.gson.annotations.SerializedName

data class SignInResult(
        @SerializedName("user_info")
        val userInfo: UserInfo = SignInResult.UserInfo(),
        @SerializedName("user_token")
        val userToken: String = "",
        @SerializedName("is_anonymity_account")
        val isAnonymityAccount: Boolean = true,
        @SerializedName("need_wx_login")
        val isNeedWxLogin: Boolean = true
) {
    data class UserInfo(
            @SerializedName("coin_value")
            val coinValue: Int = 0,
            @SerializedName("head_image")
            val headImage: String = "",
            @SerializedName("user_id")
            val userId: String = "",
            @SerializedName("user_name")
            val userName: String = "",
            @SerializedName("invite_code")
            val inviteCode: String = ""
    )
}
