/*
 * Shows five character choices for a crossword and forwards the tapped character to the
 * activity-scoped CrosswordRewardViewModel through onCharSelected. Each tap plays a short
 * shrink-and-fade pulse on the tapped item and blocks touches to all items for 1300 ms. The
 * blocking works through two flags: setItemClickable sets intercepting, which
 * onInterceptTouchEvent returns to swallow touches. The animating flag makes setItemClickable
 * ignore calls until the delayed reset runs, so the order of flag writes in playClickAnimation
 * matters.
 */
package com.calvario.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.calvario.R
import com.galronor.sports.core.CrosswordRewardViewModel

class CrosswordChoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    var level: Int? = null

    // While set, touches are kept from reaching the choice items
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return intercepting
    }
    /**
     * Cache of child lookups keyed by view id, created lazily on first use.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var animating: Boolean = false
    private var intercepting: Boolean = false
    /**
     * Holds the five choice items in their layout order, so index i in setChars maps to
     * crosswordChoice i.
     */
    lateinit var items: ArrayList<CrosswordWordItem>
    init {
        View.inflate(context, R.layout.crossword_choice_view, this)
        val i0 = findViewByIdCached(R.id.crosswordChoice0) as CrosswordWordItem
        val i1 = findViewByIdCached(R.id.crosswordChoice1) as CrosswordWordItem
        val i2 = findViewByIdCached(R.id.crosswordChoice2) as CrosswordWordItem
        val i3 = findViewByIdCached(R.id.crosswordChoice3) as CrosswordWordItem
        val i4 = findViewByIdCached(R.id.crosswordChoice4) as CrosswordWordItem
        items = arrayListOf(i0, i1, i2, i3, i4)

        for (item in items) {
            item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    playClickAnimation(v)
                    // The view model is scoped to the hosting activity, so the context must be a
                    // FragmentActivity or this cast throws.
                    ViewModelProviders.of(context as FragmentActivity)
                            .get(CrosswordRewardViewModel::class.java).onCharSelected(item.char)
                }
            })
        }
    }

    private fun playClickAnimation(v: View) {
        // Disabling has to come before animating is set, because setItemClickable does nothing
        // while animating is true.
        setItemClickable(false)
        animating = true
        handler.postDelayed({
                    // Clearing animating first lets the following setItemClickable(true) actually
                    // take effect.
                    animating = false
                    setItemClickable(true)
                },
                1300)
        // Each property goes 1.0 to 0.8 (alpha to 0.6) and back over 300 ms, well inside the 1300
        // ms lock.
        val scaleXAnim = ObjectAnimator.ofFloat(v, "ScaleX", 1.0f, 0.8f, 1.0f)
        val scaleYAnim = ObjectAnimator.ofFloat(v, "ScaleY", 1.0f, 0.8f, 1.0f)
        val alphaAnim = ObjectAnimator.ofFloat(v, "Alpha", 1.0f, 0.6f, 1.0f)
        val set = AnimatorSet()
        set.duration = 300
        set.playTogether(scaleXAnim, scaleYAnim, alphaAnim)
        set.start()
    }

    fun setChars(options: ArrayList<Char>) {
        // Options beyond five would index past items and throw; with fewer than five, the
        // remaining items keep their previous characters.
        for (i in 0 until options.size) {
            items[i].char = options[i]
        }
    }

    fun findViewByIdCached(id: Int) : View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var result = viewCache!![id]
        // A null result is stored but still fails this check, so ids not found are searched again
        // on every call.
        if (result == null) {
            result = findViewById(id)
            viewCache!![id] = result
        }
        return result
    }

    // Has no effect while the click animation is running
    fun setItemClickable(clickable: Boolean) {
        if (!animating) {
            intercepting = !clickable
        }
    }
}
