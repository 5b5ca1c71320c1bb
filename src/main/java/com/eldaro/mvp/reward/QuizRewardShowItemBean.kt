package com.eldaro.mvp.reward

import java.io.Serializable

/** One reward of a finished quiz: type 1 coin, 2 cash, 4 coupon; eventId is the server's grant, which a double names. */
class QuizRewardShowItemBean(val type: Int, val value: Double, val eventId: String?) : Serializable
