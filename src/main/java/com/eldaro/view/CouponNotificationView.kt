/*
 * A frame layout that fills itself from layout_coupon_notification when constructed and carries no
 * behaviour of its own.
 */
package com.eldaro.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.eldaro.R

/** The quiz result's coupon strip (icon and text); the screen slides it and handles its tap. */
class CouponNotificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_coupon_notification, this)
    }
}
