/*
 * Request body pairing a BindInfo with an integer bind_type.
 */
package com.bridazo.test.module.bytepower.user.bean

data class BindInRequest(
    val bind_info: BindInfo,
    val bind_type: Int
)
