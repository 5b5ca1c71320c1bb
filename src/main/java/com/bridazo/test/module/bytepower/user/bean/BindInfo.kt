/*
 * Holds the single wechat_code string that BindInRequest carries as bind_info.
 */
package com.bridazo.test.module.bytepower.user.bean

data class BindInfo(
    val wechat_code: String
)
