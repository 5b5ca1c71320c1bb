/*
 * Adjusts app-bar flings in a CoordinatorLayout using the direction of the most recent nested
 * pre-scroll. `onNestedPreScroll` records whether the last scroll moved down. `onNestedFling`
 * flips the fling velocity's sign when it disagrees with that direction. For a RecyclerView
 * flinging upward, it also sets the consumed flag passed to the base behavior from how far down
 * the list is.
 */
package com.bridazo.test.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

class FlingBehavior : AppBarLayout.Behavior {
    private var lastScrollDown: Boolean = false

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onNestedFling(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        var consumedVertical: Boolean
        var velocityYNew = velocityY
        // E.g. velocityY 500 after an upward scroll (lastScrollDown false) becomes -500; a
        // matching direction passes unchanged.
        velocityYNew = if (velocityY > 0f && !lastScrollDown || velocityY < 0f && lastScrollDown) {
            velocityY * -1f
        } else {
            velocityY
        }

        consumedVertical =
                if (target is RecyclerView && velocityYNew < 0) {
                    val firstVisiblePosition = target
                            .getChildAdapterPosition(target.getChildAt(0))
                    // Reports the fling as consumed while the first visible child's adapter
                    // position is above 3, i.e. the list is still away from its top.
                    firstVisiblePosition > 3
                } else {
                    consumed
                }

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityYNew, consumedVertical)
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, dx: Int, dy: Int, consumed: IntArray) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed)
        // Read by the next fling; set after the base call so the pre-scroll itself is handled
        // first.
        lastScrollDown = dy > 0
    }
}
