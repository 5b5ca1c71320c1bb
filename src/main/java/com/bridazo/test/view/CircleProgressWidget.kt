/*
 * A ConstraintLayout that inflates a child layout and draws on top of it a white shadowed circle,
 * a progress arc that starts at the left, two icons and a reward text. One shared `animator` field
 * holds whichever ValueAnimator is running. `animateToStep` advances one step of `stepCount`,
 * while `resumeAnimation` fills the ring continuously from `pausedFraction`, and `pauseAnimation`
 * stores the current value so a later resume continues from there. Finishing the last step runs
 * `startRewardAnimation`, which after a 300 ms hold hands over to `startResetAnimation`, and that
 * clears the ring and notifies a callback. The arc, circle and icon rectangles are recomputed from
 * the same scale formulas in `onSizeChanged` and in the animation listeners, so those must stay in
 * sync.
 */
package com.bridazo.test.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bridazo.test.R
import com.galronor.sports.core.BitmapUtil
import com.galronor.sports.core.DensityUtil
import com.galronor.sports.core.FontLoader

import kotlin.math.pow

class CircleProgressWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var arcRect = RectF()
    private var circlePaint = Paint()
    private var arcPaint = Paint()
    private var textPaint = TextPaint()
    /**
     * The bitmaps are built once at construction, and each is drawn whole (its source rect covers
     * the full bitmap) into its destination rect.
     */
    private val iconBonus = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_circle_widget_bonus))
    private val iconCoin = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_circle_widget_coin))
    var rewardedCoin: String = "+50"
    /**
     * Sweep in degrees, drawn clockwise from 180° (the left edge); 360 is a full ring.
     */
    var nowSweepAngle: Float = 0f
    var animator: ValueAnimator? = null
    /**
     * Time in ms for `resumeAnimation` to go from 0 to 1; a resume runs only the remaining share
     * of it.
     */
    var durationSmooth = 30000L
    private var processPendingTaskCallback: ProcessTaskCallback? = null
    private var recordFinishedStepCallback: RecordStepCallback? = null
    private var progressCallback: ProgressCallback? = null
    var animating = false
    /**
     * Progress fraction in 0..1 where the next `resumeAnimation` starts.
     */
    var pausedFraction = 0f
    private var stepCount = 5
    private var stepMode = false
    private var bonusPaint = Paint()
    private var coinPaint = Paint()
    private var bonusDstRect = RectF()
    private var coinDstRect = RectF()
    private var bonusSrcRect = Rect()
    private var coinSrcRect = Rect()
    /**
     * Circle diameter and arc box as a fraction of the view size; it is 0.8 at rest and briefly
     * grows during the reward.
     */
    private var bonusScale = 0.8f
    private var coinScale = 0.8f
    private val padding = DensityUtil.dpToPx(11)
    private var textPosition = 0f to 0f
    private var strokeWidth = 5f
    /**
     * Half the stroke in px, so the thick arc stays inside its box instead of being clipped at the
     * circle's edge.
     */
    private var arcOffset = DensityUtil.dpToPx(strokeWidth) / 2f


    init {
        // create view and set some properties
        View.inflate(context, R.layout.layout_circle_progress_widget, this)
        // ViewGroups skip onDraw by default; without this none of the circle, arc or icons would
        // appear.
        setWillNotDraw(false)
        //get attributes
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressWidget)
        // Attributes are read by index in the styleable array: index 0 is the step-mode flag and
        // index 1 the step count, which defaults to 5.
        stepMode = ta.getBoolean(0, false)
        stepCount = ta.getInt(1, 5)
        ta.recycle()
        setupPaints()
    }

    override fun onDraw(canvas: Canvas?) {
        //background circle
        canvas?.drawCircle(width / 2f, height / 2f, (width * bonusScale / 2), circlePaint)
        //progress arc starting from the left
        canvas?.drawArc(arcRect, 180f, nowSweepAngle, false, arcPaint)
        // The coin is drawn after the bonus icon, so it sits on top; it stays invisible until its
        // paint alpha is raised.
        canvas?.drawBitmap(iconBonus, bonusSrcRect, bonusDstRect, bonusPaint)
        canvas?.drawBitmap(iconCoin, coinSrcRect, coinDstRect, coinPaint)
        canvas?.drawText(rewardedCoin, textPosition.first, textPosition.second, textPaint)

    }

    /**
     * The arc box is centred with side `size * bonusScale` minus the stroke inset, e.g. w=200
     * gives left 20+arcOffset and right 180-arcOffset.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        //refresh arc sizes
        arcRect.set(
            ((width * (1 - bonusScale)) / 2) + arcOffset,
            ((height * (1 - bonusScale)) / 2) + arcOffset,
            (width * (0.5f + (bonusScale / 2))) - arcOffset,
            (height * (0.5f + (bonusScale / 2))) - arcOffset
        )
        bonusSrcRect.set(0, 0, iconBonus.width, iconBonus.height)
        coinSrcRect.set(0, 0, iconCoin.width, iconCoin.height)
        bonusDstRect.set(
            ((w * (1 - bonusScale)) / 2) + padding,
            ((h * (1 - bonusScale)) / 2) + padding,
            (w * (0.5f + (bonusScale / 2))) - padding,
            (h * (0.5f + (bonusScale / 2))) - padding
        )
        coinDstRect.set(
            ((w * (1 - coinScale)) / 2) + padding,
            ((h * (1 - coinScale)) / 2) + padding,
            (w * (0.5f + (coinScale / 2))) - padding,
            (h * (0.5f + (coinScale / 2))) - padding
        )
        // Adding minus half of (descent + ascent) to the centre moves the baseline so the text is
        // vertically centred; this uses the text size in effect when the size changes.
        textPosition = (w / 2f) to (h / 2 - (textPaint.descent() + textPaint.ascent()) / 2)

    }

    private fun setupPaints() {
        //styles
        circlePaint.style = Paint.Style.FILL
        arcPaint.style = Paint.Style.STROKE
        textPaint.style = Paint.Style.FILL

        //antialias
        circlePaint.isAntiAlias = true
        arcPaint.isAntiAlias = true
        textPaint.isAntiAlias = true
        bonusPaint.isAntiAlias = true
        coinPaint.isAntiAlias = true

        //set color
        arcPaint.color = ContextCompat.getColor(context, R.color.health_circle_fg)
        arcPaint.strokeCap = Paint.Cap.ROUND
        arcPaint.strokeWidth = DensityUtil.dpToPx(strokeWidth)
        circlePaint.color = ContextCompat.getColor(context, R.color.white)
        textPaint.color = ContextCompat.getColor(context, R.color.progress_reward_coin)

        //add shadow
        circlePaint.setShadowLayer(8f, 0f, 3f, ContextCompat.getColor(context, R.color.progress_shadow))
        // Shadow layers on shapes are not drawn by hardware rendering on older Android versions,
        // so the view renders in a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, circlePaint)
        //bonus
        bonusPaint.isFilterBitmap = true
        bonusPaint.isDither = true
        bonusPaint.alpha = 255
        //coin
        coinPaint.isFilterBitmap = true
        coinPaint.isDither = true
        coinPaint.alpha = 255
        // The coin starts hidden; `startRewardAnimation` sets its alpha to 255 as the reward
        // begins.
        coinPaint.alpha = 0

        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = 32f
        textPaint.typeface = FontLoader.load(context, "fonts/din_bold.otf")
        // The reward text stays invisible until the reward animation fades it in.
        textPaint.alpha = 0
    }

    /**
     * The method does nothing unless a progress animation is running. It saves the animated value,
     * which is a progress fraction, and clears `animating` before cancelling, so the end
     * listeners, which `cancel` also triggers, return early instead of completing.
     */
    fun pauseAnimation() {
        if (!animating) return
        animator?.let {
            pausedFraction = it.animatedValue as Float
            animating = false
            it.cancel()
        }
    }

    fun startRewardAnimation() {
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.duration = 500L
        coinPaint.alpha = 255
        animator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // The bonus scale follows 0.8 + (4f − 4f²)·0.2, a bump that peaks near 1.0 at
                // f=0.5 and returns to 0.8 at f=1.
                bonusScale = 0.8f + (-4f * animation.animatedFraction.toDouble().pow(2.toDouble()).toFloat() + 4 * animation.animatedFraction) * 0.19999999f
                // The coin scale follows 2.4f − 1.6f²: 0 at start, 0.8 at f=0.5, a peak of 0.9 at
                // f=0.75, and back to 0.8 at f=1.
                coinScale = (0 + 2.4f * animation.animatedFraction) + (0 + (-1.6f * animation.animatedFraction.toDouble().pow(2.toDouble()).toFloat()))
                arcRect.set(
                    ((width * (1 - bonusScale)) / 2) + arcOffset,
                    ((height * (1 - bonusScale)) / 2) + arcOffset,
                    (width * (0.5f + (bonusScale / 2))) - arcOffset,
                    (height * (0.5f + (bonusScale / 2))) - arcOffset
                )
                bonusDstRect.set(
                    ((width * (1 - bonusScale)) / 2) + padding,
                    ((height * (1 - bonusScale)) / 2) + padding,
                    (width * (0.5f + (bonusScale / 2))) - padding,
                    (height * (0.5f + (bonusScale / 2))) - padding
                )
                coinDstRect.set(
                    ((width * (1 - coinScale)) / 2) + padding,
                    ((height * (1 - coinScale)) / 2) + padding,
                    (width * (0.5f + (coinScale / 2))) - padding,
                    (height * (0.5f + (coinScale / 2))) - padding
                )
                // Text size ends at 40·0.8 = 32, the same size set in `setupPaints`.
                textPaint.textSize = 40f * coinScale
                textPaint.alpha = (255 * animation.animatedFraction).toInt()
                // Clearing `pausedFraction` means a later resume starts from an empty ring.
                pausedFraction = 0f
                invalidate()
            }
        })
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // The finished reward stays on screen for 300 ms before the reset starts.
                postDelayed({
                    startResetAnimation()
                }, 300L)
            }
        })
        animator?.start()
    }

    private fun startResetAnimation() {
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.duration = 500L
        animator?.addUpdateListener { animation ->
            coinPaint.alpha = (255 * (1 - animation.animatedFraction)).toInt()
            // The factor compounds on each frame rather than being taken from the start value, so
            // the stroke shrinks faster than linearly and reaches 0 at f=1.
            strokeWidth *= (1 - animation.animatedFraction)
            arcOffset = DensityUtil.dpToPx(strokeWidth) / 2f
            arcPaint.strokeWidth = DensityUtil.dpToPx(strokeWidth)
            arcRect.set(
                ((width * (1 - bonusScale)) / 2) + arcOffset,
                ((height * (1 - bonusScale)) / 2) + arcOffset,
                (width * (0.5f + (bonusScale / 2))) - arcOffset,
                (height * (0.5f + (bonusScale / 2))) - arcOffset
            )
            textPaint.alpha = (255 * (1 - animation.animatedFraction)).toInt()
            invalidate()
        }

        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // The end listener restores the 5 dp stroke and its arc inset, then empties the
                // ring.
                strokeWidth = 5f
                arcOffset = DensityUtil.dpToPx(strokeWidth) / 2f
                arcRect.set(
                    ((width * (1 - bonusScale)) / 2) + arcOffset,
                    ((height * (1 - bonusScale)) / 2) + arcOffset,
                    (width * (0.5f + (bonusScale / 2))) - arcOffset,
                    (height * (0.5f + (bonusScale / 2))) - arcOffset
                )
                arcPaint.strokeWidth = DensityUtil.dpToPx(strokeWidth)
                nowSweepAngle = 0f
                invalidate()
                // In step mode it reports step 0 and resets the label to "0/stepCount"; otherwise
                // it asks the pending-task callback to continue.
                if (stepMode) {
                    recordFinishedStepCallback?.onStepFinished(0)
                    findViewById<TypefaceTextView>(R.id.progressStepCountText)?.text = "0/${stepCount}"
                } else processPendingTaskCallback?.onProcessPendingTask()
            }
        })
        animator?.start()
    }

    /**
     * It jumps without animation to a step count, e.g. 2 of 5 gives 144° and `pausedFraction` 0.4,
     * and shows the step-count views.
     */
    fun setByStep(startFrom: Int) {
        nowSweepAngle = startFrom * 360f / stepCount
        pausedFraction = startFrom.toFloat() / stepCount
        findViewById<View>(R.id.progressStepCountBg)?.visibility = View.VISIBLE
        findViewById<View>(R.id.progressStepCountFg)?.visibility = View.VISIBLE
        findViewById<TypefaceTextView>(R.id.progressStepCountText)?.visibility = View.VISIBLE
        findViewById<TypefaceTextView>(R.id.progressStepCountText)?.text = "$startFrom/${stepCount}"
    }

    fun setRewardedCoin(rewardedCoin: Int) {
        this.rewardedCoin = "+$rewardedCoin"
    }

    fun setProcessPendingTaskCallback(processPendingTaskCallback: ProcessTaskCallback) {
        this.processPendingTaskCallback = processPendingTaskCallback
    }

    fun setProgressCallback(progressCallback: ProgressCallback?) {
        this.progressCallback = progressCallback
    }

    fun setRecordFinishedStepCallback(recordFinishedStepCallback: RecordStepCallback) {
        this.recordFinishedStepCallback = recordFinishedStepCallback
    }

    /**
     * The method is ignored while another run is active. For example, with 4 steps finished out of
     * 5 it animates the fraction from 0.8 to 1.0 over 1 s; because nextStep 5 equals `stepCount`,
     * it then starts the reward and calls onComplete instead of reporting a step.
     */
    fun animateToStep(finishedStepCount: Int) {
        if (animating) return
        val nextStep = finishedStepCount + 1
        animator = ValueAnimator.ofFloat((finishedStepCount.toFloat() / stepCount), (nextStep.toFloat() / stepCount))
        animator?.duration = 1000L
        animator?.addUpdateListener {
            //播放进度动画
            nowSweepAngle = (it.animatedValue as Float) * 360f
            invalidate()
            progressCallback?.onProgress(it.animatedValue as Float)
        }
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // A cancel from `pauseAnimation` has already cleared the flag, so a paused run
                // ends here without updating the label or calling callbacks.
                if (!animating) return
                animating = false
                findViewById<TypefaceTextView>(R.id.progressStepCountText)?.text = "$nextStep/${stepCount}"
                // 如果当前步数未完成，则记录当前步数并执行后续逻辑
                if (nextStep < stepCount) {
                    recordFinishedStepCallback?.onStepFinished(nextStep)
                } else {
                    // 如果当前步数已经完成，则显示金币奖励并执行后续逻辑
                    startRewardAnimation()
                    progressCallback?.onComplete()
                }
            }
        })
        animator?.start()
        // The flag is set after `start`, and the end listener checks it to tell a natural finish
        // from a cancel.
        animating = true
    }

    /**
     * The duration covers only the remaining share, e.g. `pausedFraction` 0.25 gives 30000·0.75 =
     * 22500 ms; a fraction of 1 gives 0 ms.
     */
    fun resumeAnimation() {
        if (animating) return
        animator = ValueAnimator.ofFloat(pausedFraction, 1f)
        animator?.duration = (durationSmooth * (1 - pausedFraction)).toLong()
        animator?.addUpdateListener {
            nowSweepAngle = (it.animatedValue as Float) * 360f
            invalidate()
            progressCallback?.onProgress(it.animatedValue as Float)
        }
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                if (!animating) return
                // Reaching the end reports completion and rewinds `pausedFraction`, but it does
                // not start the reward animation.
                progressCallback?.onComplete()
                animating = false
                pausedFraction = 0f
            }
        })
        animator?.start()
        animating = true
    }

    interface ProcessTaskCallback {
        fun onProcessPendingTask()
    }

    interface RecordStepCallback {
        fun onStepFinished(step: Int)
    }

    interface ProgressCallback {
        fun onProgress(progress: Float)
        fun onComplete()
    }

    /**
     * It supplies an empty `onProgress`, so subclasses need only implement `onComplete`.
     */
    abstract class ProgressCallbackAdapter : ProgressCallback {
        override fun onProgress(current: Float) {}
    }
}
