/*
 * A scroll view whose top band can be pulled down to show the BonusPerHourView header.
 * headerOffset is the scroll y at which the header is just hidden, y 1 counts as fully open, and
 * anything in between is half pulled. SportsViewModel.flagLive gates this: while it is false,
 * scrolling cannot go above headerOffset, and its changes open or close the header through
 * observeState. Releasing a touch inside the header snaps the header open or closed, and every
 * scroll change goes to the bonus view's parallax. attachBonusView must run first, because
 * headerOffset stays 0 until its posted runnable measures the header.
 */
package com.bridazo.test.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.bridazo.test.R
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.SportsViewModel

import kotlin.math.max

class DragDownScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * Stays 0 until attachBonusView measures the header, so the header clamps have no effect
     * before then.
     */
    private var headerOffset = 0
    /**
     * While true, any scroll above headerOffset is pushed back to it. Touch-down and expandHeader
     * clear it, and a release below the header sets it again.
     */
    private var snapBackEnabled = true
    private var currentScrollY = headerOffset
    /**
     * Makes the automatic open on the first true flagLive happen only once.
     */
    private var initialScrollPending = true
    private var bonusView: BonusPerHourView? = null
    private var viewCache: HashMap<Int, View?>? = null

    private fun getCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val cached = viewCache!![i]
        if (cached != null) {
            return cached
        }
        return findViewById<View?>(i).also { v ->
            viewCache!![i] = v
        }
    }

    /**
     * Returns the y last recorded by onScrollChanged or setScrollPosition, not the live scrollY.
     */
    fun getScrollPosition(): Int = currentScrollY

    fun attachBonusView(view: BonusPerHourView) {
        bonusView = view
        // Posted so that the bonus view has been laid out and its height is known.
        post(object : Runnable {
            override fun run() {
                headerOffset = view.height
                val lp = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // For example, header 600 and background image 200 give a top margin of 400, so
                // the content's top overlaps the header by the image height. The scroll then
                // starts at 600, with the header closed.
                lp.topMargin = headerOffset - (getCachedView(R.id.animBgHead) as ImageView).height
                (getCachedView(R.id.dragDownScrollViewContent) as ConstraintLayout).layoutParams = lp
                scrollTo(0, headerOffset)
            }
        })
    }

    /**
     * Null values are ignored. The first true value opens the header once, and a false value
     * closes it if it is open.
     */
    fun observeState(owner: LifecycleOwner) {
        SportsViewModel.instance?.flagLive?.observe(owner, object : Observer<Boolean> {
            override fun onChanged(value: Boolean?) {
                value?.let { expanded ->
                    if (expanded && initialScrollPending) {
                        smoothScrollTo(0, 1)
                        initialScrollPending = false
                    }
                    if (!expanded && getScrollPosition() < headerOffset) {
                        smoothScrollTo(0, headerOffset)
                    }
                }
            }
        })
    }

    /**
     * Snap-back is turned off first, otherwise onScrollChanged would pull the smooth scroll back
     * to headerOffset.
     */
    fun expandHeader() {
        snapBackEnabled = false
        smoothScrollTo(0, 1)
    }

    /**
     * For example, with headerOffset 600, flagLive false and t 400, the view is pinned at 600 and
     * super is skipped. The pin uses max, so scrolls at or past the header line are left where
     * they are.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        currentScrollY = t
        bonusView?.applyScrollParallax(t)
        SportsViewModel.instance?.flagLive?.value?.let { expanded ->
            if (currentScrollY <= headerOffset && !expanded) {
                scrollTo(0, max(headerOffset, currentScrollY))
                return
            }
        }
        if (currentScrollY < headerOffset && snapBackEnabled) {
            scrollTo(0, headerOffset)
        }
        super.onScrollChanged(l, t, oldl, oldt)
    }

    /**
     * On touch-down snap-back is turned off, and when fully open, a touch above the content's top
     * returns false, so the rest of that gesture is not delivered here.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let { event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    snapBackEnabled = false
                    if (currentScrollY <= 1) {
                        val y = event.y.toInt()
                        if (y < (getCachedView(R.id.dragDownScrollViewContent) as ConstraintLayout).top) {
                            return false
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {
                    val offset = headerOffset
                    val scrollY = currentScrollY
                    // Released inside the header: snap fully open or closed
                    if (scrollY >= 0 && offset > scrollY) {
                        if (scrollY > offset / 2.0f) {
                            smoothScrollTo(0, offset)
                        } else {
                            smoothScrollTo(0, 1)
                            Analytics.logEvent("MainPage_OnTime_Pull")
                        }
                        return false
                    }
                    snapBackEnabled = true
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    /**
     * Only updates the recorded value and does not scroll.
     */
    fun setScrollPosition(y: Int) {
        currentScrollY = y
    }
}
