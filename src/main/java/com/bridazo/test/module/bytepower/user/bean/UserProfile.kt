package com.bridazo.test.module.bytepower.user.bean

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's profile (GET /user/profile). Every field has a default, so Gson can build it
 * and keys missing from the JSON keep these.
 */
data class UserProfile(
    @SerializedName("user_info")
    val userInfo: SignInResult.UserInfo = SignInResult.UserInfo(),
    @SerializedName("config_id")
    val configId: Int = 0,
    @SerializedName("user_config")
    val userConfig: UserConfig = UserConfig()
)
