package com.bridazo.test.view

import android.content.Context
import android.util.AttributeSet

import com.airbnb.lottie.LottieAnimationView

class CancelOnDetachLottie @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {
    /**
     * Cancels the animation after the base detach handling, every time the view leaves a window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimation()
    }
}
