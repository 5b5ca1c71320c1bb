/*
 * Forwards scroll offsets and finger lifts from a ScrollView to one registered
 * ScrollChangedListener, which RaidersActivity uses to toggle its toolbar shadow.
 */
package com.bridazo.test.main.me

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class RaidersScrollView: ScrollView {

    interface ScrollChangedListener {
        fun onScrolled(l: Int, t: Int, oldl: Int, oldt: Int)

        /**
         * Default does nothing, so implementers need only onScrolled.
         */
        fun onTouchUp() {
        }
    }

    private var listener: ScrollChangedListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Replaces any earlier listener.
     */
    fun setViewListener(scrollChangedListener: ScrollChangedListener) {
        this.listener = scrollChangedListener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        if (listener != null && listener != null) {
            listener!!.onScrolled(l, t, oldl, oldt)
        }
    }

    /**
     * Notifies before the ScrollView handles the event and returns its result, so scrolling is
     * unchanged.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            listener?.onTouchUp()
        }
        return super.onTouchEvent(ev)
    }
}
