/*
 * Lays a translucent black mask over the screen with a rounded clear hole around the sibling
 * crosswordChoiceView, and bobs a hand image to point at it. onSizeChanged measures the hole once
 * from that sibling, and dispatchDraw paints the mask and hole beneath the child views.
 * onTouchEvent lets touches through only over the second fifth of the hole. show and hide toggle
 * visibility and start or stop the shared hand animator.
 */
package com.calvario.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvario.R
import com.galronor.sports.core.DensityUtil

class CrosswordGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val radius = DensityUtil.dpToPx(20f)  // 圆角半径
    /**
     * The hole in this view's coordinates; while it is null, nothing is cleared and touches get
     * the default handling.
     */
    var rectF: RectF? = null
    /**
     * CLEAR erases pixels instead of painting them, which cuts the hole.
     */
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }// 用于创建透明孔

    var handAnim: ObjectAnimator? = null

    init {
        View.inflate(context, R.layout.crossword_guide_layout, this)
        // Drawing into its own hardware layer keeps the CLEAR hole within this view's pixels, so
        // the content behind shows through it.
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    private companion object {
        fun CrosswordGuideView.startHandAnim() {
            // The animator is built once and reused; cancelling before start restarts it from the
            // top each time show runs.
            handAnim?.cancel()
            if (handAnim == null) {
                handAnim = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.hand), "translationY", 0f, DensityUtil.dpToPx(20f), 0f).apply {
                    duration = 1000
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART
                }
            }
            handAnim?.start()
        }
    }

    fun show(){
        visibility = View.VISIBLE
        post {
            // Posted so the animator starts on a later main-thread pass, after the visibility
            // change.
            startHandAnim()
        }
    }

    fun hide(){
        visibility = View.GONE
        handAnim?.cancel()
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // 画遮罩
        canvas?.drawColor(Color.parseColor("#b3000000"))

        // 绘制圆角透明孔洞
        rectF?.let {
            canvas?.drawRoundRect(it, radius, radius, clearPaint)
        }

        super.dispatchDraw(canvas)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the offscreen layer when the view leaves the window.
        setLayerType(View.LAYER_TYPE_NONE, null)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only the first size change measures the hole; later resizes keep it.
        if (rectF == null) {
            // 获取 crosswordChoiceView 在父容器中的位置和尺寸
            parent?.let { parent ->
                (parent as? ViewGroup)?.findViewById<View>(R.id.crosswordChoiceView)?.let { choiceView ->
                    val gap = choiceView.height / 4f
                    rectF = RectF(
                        choiceView.left - gap,
                        choiceView.top - gap,
                        choiceView.right + gap,
                        choiceView.bottom + gap,
                    )
                    invalidate()
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val r = rectF
        if (event == null || r == null) return super.onTouchEvent(event)
        // 透明区域可点击
        val choiceWidth = (r.right - r.left) / 5
        val secondChoice = RectF(r.left + choiceWidth, r.top, r.left + 2 * choiceWidth, r.bottom)
        // Returning false inside the slot leaves the touch unconsumed, so the parent can offer it
        // to views underneath; anywhere else the mask takes it. Looking up pointer id 0 reads the
        // first pointer.
        return !secondChoice.contains(
            event.getX(event.findPointerIndex(event.getPointerId(0))),
            event.getY(event.findPointerIndex(event.getPointerId(0)))
        )
    }
}
