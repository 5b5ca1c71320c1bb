/*
 * A ViewPager that records where each touch went down and, on every move, decides interception
 * itself by comparing screen-space travel with the system touch slop. Down events and all other
 * actions still go through ViewPager's own logic.
 */
package com.bridazo.test.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.viewpager.widget.ViewPager

//横向滑动距离达到阈值且纵向未达到阈值时拦截事件，由ViewPager处理左右滑动
class InterceptViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * Null until the first ACTION_DOWN, so a move that arrives before any down is never
     * intercepted.
     */
    var startX: Int? = null
    var startY: Int? = null

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.onInterceptTouchEvent(ev)
        }

        return if (ev.action == MotionEvent.ACTION_DOWN) {
            startX = ev.rawX.toInt()
            startY = ev.rawY.toInt()
            super.onInterceptTouchEvent(ev)
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            if (startX != null && startY != null) {
                val disX = Math.abs(ev.rawX.toInt() - startX!!)
                val disY = Math.abs(ev.rawY.toInt() - startY!!)

                val configuration = ViewConfiguration.get(context)
                // With a slop of 16 px, a move of 20 across and 5 down is intercepted, but 20
                // across and 16 down is not, because the vertical test is strict.
                disX >= configuration.scaledTouchSlop && disY < configuration.scaledTouchSlop
            } else {
                false
            }
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }
}
