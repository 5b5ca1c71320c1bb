/*
 * Draws a ring behind an inflated layout of score and title text, and animates it in two ways: a
 * score animation grows the arc and counts up to a fixed score, while a resumable progress
 * animation fills the ring and flashes random scores. Nested listener classes write sweepAngle and
 * the score text into the view, then call invalidate so onDraw repaints. stopAnimation,
 * startProgressAnimation and AnimationEndListener share the animating flag and progress, and the
 * flag is what tells a cancel from a finish.
 */
package com.bridazo.test.main.health.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bridazo.test.R
import com.bridazo.test.view.TypefaceTextView
import com.galronor.sports.core.DensityUtil
import com.galronor.sports.core.HealthManager

class HealthCircleView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private var mode = Mode.NORMAL
    private var viewCache: HashMap<Int, View?>? = null
    private var sweepAngle = 0f
    private var arcRect = RectF()
    private var bgPaint = Paint()
    private var fgPaint = Paint()
    /**
     * Fraction of the progress animation already played, from 0 to 1; stopAnimation saves it so
     * the next start resumes from there.
     */
    private var progress = 0f
    var animating = false
    private var animator: ValueAnimator? = null

    init {
        inflate(context, R.layout.layout_health_circle_view, this)
        // A ViewGroup skips onDraw by default, so without this the ring would not be drawn.
        setWillNotDraw(false)
        setMode(mode)
    }

    fun stopAnimation() {
        if (!animating) return
        animator?.let {
            // animating is cleared before cancel because cancel triggers AnimationEndListener,
            // which treats a false flag as a cancel and calls onCancelled.
            progress = it.animatedValue as Float
            animating = false
            it.cancel()
        }
    }

    /**
     * Always runs from fraction 0 to 1 and ignores progress; it is skipped while a progress
     * animation is marked as running.
     */
    fun startScoreAnimation(dur: Long, score: Int) {
        if (animating) return
        animator = ValueAnimator.ofFloat(0f, 1f).also {
            it.duration = dur
            it.addUpdateListener(ScoreUpdateListener(it, this, dur, score))
            it.start()
        }
    }

    fun startProgressAnimation(dur: Long, animatorCallback: AnimationCallback?) {
        if (animating) return
        // Use progress to get the incremental animation time
        animator = ValueAnimator.ofFloat(progress, 1f).also {
            // Scales the duration by the part still left, so the fill rate stays the same: with
            // dur 4000 and progress 0.25, the resumed run covers 0.25 to 1 in 3000 ms.
            it.duration = (dur * (1 - progress)).toLong()
            it.addUpdateListener(ProgressUpdateListener(it, this, dur, animatorCallback))
            it.addListener(AnimationEndListener(it, this, dur, animatorCallback))
            it.start()
            animating = true
        }
    }

    /**
     * Creates the map on first use; an id with no view stores null, so that id is looked up again
     * on every call.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var v = viewCache?.get(id)
        if (v == null) {
            v = findViewById(id)
            viewCache?.put(id, v)
        }
        return v
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.drawArc(arcRect, -0f, 360f, false, bgPaint)
        // The background ring is a full circle; the foreground arc starts at 180 degrees, the left
        // side, and runs clockwise by sweepAngle.
        canvas?.drawArc(arcRect, 180f, sweepAngle, false, fgPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Insets the ring by half the 8 dp stroke, because a stroke is centred on its path and
        // would otherwise be clipped at the view's edges.
        val padding = DensityUtil.dpToPx(8) / 2f
        arcRect.set(padding, padding, width - padding, height - padding)
    }

    fun setMode(mode: Int) {
        this.mode = mode
        with(bgPaint) {
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
        with(fgPaint) {
            style = Paint.Style.STROKE
            isAntiAlias = true
            color = ContextCompat.getColor(context, R.color.health_circle_fg)
            strokeCap = Paint.Cap.ROUND
            strokeWidth = DensityUtil.dpToPx(8).toFloat()
        }

        // Only TEST changes the child views and sizes; it needs layoutParams already set on this
        // view and on rootLayout, since both are dereferenced without a null check.
        when (mode) {
            Mode.NORMAL -> {
                bgPaint.color = ContextCompat.getColor(context, R.color.health_circle_bg)
                bgPaint.strokeWidth = DensityUtil.dpToPx(8).toFloat()
            }
            Mode.TEST -> {
                bgPaint.color = ContextCompat.getColor(context, R.color.health_circle_bg_test)
                bgPaint.strokeWidth = DensityUtil.dpToPx(2).toFloat()
                findViewCached(R.id.healthCircleTitle)?.visibility = View.GONE
                findViewCached(R.id.healthCircleTitleT)?.visibility = View.VISIBLE
                findViewCached(R.id.healthCircleSubtitleT)?.visibility = View.VISIBLE
                (findViewCached(R.id.healthCircleScore) as TypefaceTextView?)?.setTextColor(ContextCompat.getColor(context, R.color.white))
                (findViewCached(R.id.healthCircleTitleT) as TextView?)?.setTextColor(ContextCompat.getColor(context, R.color.white))
                (findViewCached(R.id.healthCircleSubtitleT) as TextView?)?.setTextColor(ContextCompat.getColor(context, R.color.white))
                (findViewCached(R.id.healthCircleScore)?.layoutParams as ConstraintLayout.LayoutParams).verticalBias = 0.4f
                layoutParams.width = DensityUtil.dpToPx(160)
                layoutParams.height = DensityUtil.dpToPx(160)

                (findViewCached(R.id.rootLayout) as ConstraintLayout).layoutParams.width = DensityUtil.dpToPx(160)
                (findViewCached(R.id.rootLayout) as ConstraintLayout).layoutParams.height = DensityUtil.dpToPx(160)
            }
        }
    }

    class ScoreUpdateListener(private val animator: ValueAnimator, private val view: HealthCircleView, dur: Long, private val score: Int) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator?) {
            // Both the arc and the number scale by the animated fraction: score 80 at fraction 0.5
            // gives 80 * 360 / 100 * 0.5 = 144 degrees and the text 40.
            view.sweepAngle = score * 360f / 100 * animator.animatedFraction
            (view.findViewCached(R.id.healthCircleScore) as TypefaceTextView?)?.text = "${(score * animator.animatedFraction).toInt()}"
            view.invalidate()
        }
    }

    class ProgressUpdateListener(private val animator: ValueAnimator, private val view: HealthCircleView, dur: Long, private val callback: AnimationCallback?) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator?) {
            view.sweepAngle = 360f * (animator.animatedValue as Float)
            // A new random score is picked only when the value in hundredths, truncated, is a
            // multiple of 5: 0.40 gives 40 and updates the text, while 0.37 gives 37 and does not.
            if ((animator.animatedValue as Float * 100).toInt() % 5 == 0)
                (view.findViewCached(R.id.healthCircleScore) as TypefaceTextView?)?.text = HealthManager.getScoreRange().random().toString()
            view.invalidate()
            callback?.onProgress(animator.animatedValue as Float)
        }
    }

    class AnimationEndListener(val animator: ValueAnimator, val view: HealthCircleView, dur: Long, private val callback: AnimationCallback?) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            // stopAnimation clears animating before cancelling, so a false flag here means the run
            // was cancelled rather than completed.
            if (!view.animating) {
                // animation cancelled
                callback?.onCancelled()
                return
            }
            animator.removeAllListeners()
            callback?.onFinished((view.findViewCached(R.id.healthCircleScore) as TypefaceTextView?)?.text.toString())
        }
    }

    interface AnimationCallback {
        fun onCancelled()
        fun onProgress(progress: Float)
        fun onFinished(score: String)
    }

    object Mode {
        const val NORMAL = 0
        const val TEST = 1
    }
}
