/*
 * A text view that, in both XML constructors, reads a font name from the TypefaceStyle attributes
 * and applies the typeface FontLoader returns for that name under the fonts/ asset path.
 */
package com.bridazo.test.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.bridazo.test.R
import com.galronor.sports.core.FontLoader

class TypefaceTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyTypeface(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyTypeface(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    fun applyTypeface(context: Context?, attrs: AttributeSet?) {
        // Layout preview and inflation without attributes keep the default typeface.
        if (isInEditMode || context == null || attrs == null) {
            return
        }

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypefaceStyle)
        val fontName = typedArray.getString(0)
        typedArray.recycle()
        // A missing attribute leaves the typeface unchanged, and a name "x.ttf" loads
        // "fonts/x.ttf".
        fontName?.let {
            typeface = FontLoader.load(context, "fonts/$it")
        }
    }
}
