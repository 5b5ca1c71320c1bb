/*
 * A text-only tab built in code with its title, centred; onSelected and onUnselected each set
 * colour, typeface and size together, so switching leaves nothing of the other style behind.
 */
package com.bridazo.test.module.dailynews.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bridazo.test.R

/** A category tab of the news pages: its title, bold and green while selected. */
@SuppressLint("ViewConstructor")
class NewsTabView(context: Context, title: CharSequence?) : AppCompatTextView(context) {
    init {
        text = title
        gravity = Gravity.CENTER
        // Starting unselected means a new tab needs no call until it is picked.
        onUnselected()
    }

    fun onSelected() {
        setTextColor(ContextCompat.getColor(context, R.color.primary_green))
        setTypeface(Typeface.DEFAULT_BOLD)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
    }

    fun onUnselected() {
        setTextColor(ContextCompat.getColor(context, R.color.news_tab_unselected))
        setTypeface(Typeface.DEFAULT)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
    }
}
