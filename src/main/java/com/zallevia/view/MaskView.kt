/*
 * Fills its area with the mask colour. Because it is clickable, it consumes the touches that land
 * on it, so views beneath get none while it is visible.
 */
package com.zallevia.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zallevia.R

/** A dim layer over the page that takes the touches while it shows. */
class MaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.scratch_mask))
        isClickable = true
    }
}
