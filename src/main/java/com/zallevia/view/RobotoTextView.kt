/*
 * Replaces the typeface after the base constructor has applied the style attributes. It keeps
 * their bold or italic style but changes the family to sans-serif, and uses the normal style when
 * no typeface is set.
 */
package com.zallevia.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text in the Roboto face (the system's sans-serif). */
open class RobotoTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        typeface = Typeface.create("sans-serif", typeface?.style ?: Typeface.NORMAL)
    }
}
