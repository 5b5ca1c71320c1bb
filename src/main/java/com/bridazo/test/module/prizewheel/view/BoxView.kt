/*
 * Shows a single reward box: an icon, a button image with text, and an optional arrow, all
 * inflated from layout_box_view. applyStatus switches these views between three looks and stores
 * the handler that a button tap calls with boxId. targetCount supplies the text of the first look,
 * so it has to be set before that status is applied.
 */
package com.bridazo.test.module.prizewheel.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.bridazo.test.R

class BoxView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Only status 1 in applyStatus reads this value, and it stays -1 until a caller sets it.
     */
    var targetCount = -1
    var boxId: String? = null
    private var showArrow = true
    /**
     * The tap handler reads this at tap time rather than capturing it, so applyStatus can replace
     * it whenever it runs.
     */
    var listener: ((String?) -> Unit)? = null

    init {
        // The attribute is read and the TypedArray recycled before inflating, so showArrow is
        // already known when the arrow is hidden below.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.BoxView)
        // When boxShowArrow is absent the arrow is shown.
        showArrow = ta.getBoolean(R.styleable.BoxView_boxShowArrow, true)
        ta.recycle()
        inflate(context, R.layout.layout_box_view, this)
        if (!showArrow) {
            findViewById<AppCompatImageView>(R.id.boxArrow).isVisible = false
        }

        // The tap passes the boxId current at that moment, so an id set after construction is the
        // one listeners receive.
        findViewById<AppCompatImageView>(R.id.button)?.setOnClickListener {
            listener?.invoke(boxId)
        }
    }

    fun applyStatus(status: Int, listener: (String?) -> Unit) {
        when (status) {
            // Status 1 uses the disabled drawables and formats box_target_count with targetCount;
            // for example, a target of 20 fills the text with 20.
            1 -> {
                findViewById<AppCompatImageView>(R.id.icon)?.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.ic_box_disable)
                )
                findViewById<AppCompatImageView>(R.id.button)?.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.btn_box_disable)
                )
                // The arrow drawable changes even when the arrow was hidden at init, because
                // applyStatus never touches visibility.
                findViewById<AppCompatImageView>(R.id.boxArrow)?.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.ic_arrow_disable)
                )
                findViewById<TextView>(R.id.buttonText)?.run {
                    text = context.getString(R.string.box_target_count, targetCount)
                }
            }
            // Statuses 2 and 3 share the enabled arrow and differ only in icon, button image and a
            // fixed button text.
            2 -> {
                findViewById<AppCompatImageView>(R.id.icon)?.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.ic_box_enable_close)
                )
                findViewById<AppCompatImageView>(R.id.button)?.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.btn_box_enable_close)
                )
                findViewById<AppCompatImageView>(R.id.boxArrow)?.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.ic_arrow_enable)
                )
                findViewById<TextView>(R.id.buttonText)?.run {
                    text = context.getString(R.string.box_enable_close)
                }
            }
            3 -> {
                findViewById<AppCompatImageView>(R.id.icon)?.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.ic_box_enable_open)
                )
                findViewById<AppCompatImageView>(R.id.button)?.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.btn_box_enable_open)
                )
                findViewById<AppCompatImageView>(R.id.boxArrow)?.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.ic_arrow_enable)
                )
                findViewById<TextView>(R.id.buttonText)?.run {
                    text = context.getString(R.string.box_enable_open)
                }
            }
            else -> {
            }
        }
        // This runs for every status, including unknown ones that keep the current images and
        // text, so the tap handler is always replaced.
        this.listener = listener
    }
}
