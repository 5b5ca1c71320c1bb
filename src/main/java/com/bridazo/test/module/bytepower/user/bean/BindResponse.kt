/*
 * Bind result carrying the user id, user name, head image and invite code as strings.
 */
package com.bridazo.test.module.bytepower.user.bean

data class BindResponse (
    val head_image : String,
    val invite_code : String,
    val user_id : String,
    val user_name : String
)
