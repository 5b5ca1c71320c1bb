/*
 * A RecyclerView that neither intercepts nor handles any touch event, so gestures fall through to
 * its parent and users cannot scroll it by touch.
 */
package com.bridazo.test.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class BackgroundRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean = false

    override fun onTouchEvent(e: MotionEvent?): Boolean = false
}
