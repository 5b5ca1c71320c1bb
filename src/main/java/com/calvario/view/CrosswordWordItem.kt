/*
 * A TextView holding one crossword letter, read and written as a Char, with letter and background
 * settable together.
 */
package com.calvario.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.DrawableRes

class CrosswordWordItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): TextView(context, attrs, defStyleAttr) {
    /**
     * Returns the text's first character, or a space when the text is empty.
     */
    var char: Char
    get() = if (text.isNotEmpty()) text.toString()[0] else ' '
    set(value) {
        text = value.toString()
    }

    fun setCharAndBackground(char: Char, @DrawableRes bgRes: Int) {
        text = char.toString()
        setBackgroundResource(bgRes)
    }
}
