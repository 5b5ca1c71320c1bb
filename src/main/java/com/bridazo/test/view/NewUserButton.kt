/*
 * An image view that only carries an optional RewardHandler for callers to attach, with no drawing
 * or click behavior of its own.
 */
package com.bridazo.test.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.galronor.sports.core.RewardHandler

class NewUserButton : AppCompatImageView{
    var reward : RewardHandler? = null
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)
    constructor(ctx: Context, attrs: AttributeSet, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr)
}
