/*
 * A MaterialButton holding an optional RewardHandler set by callers. Unlike RewardButton,
 * assigning it does not touch the text.
 */
package com.bridazo.test.view

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.button.MaterialButton
import com.galronor.sports.core.RewardHandler

class PickStepRewardButton: MaterialButton{
    var reward : RewardHandler? = null
    constructor(ctx: Context, attrs: AttributeSet):super(ctx,attrs)
    constructor(ctx: Context,attrs: AttributeSet, defStyleAttr: Int):super(ctx, attrs, defStyleAttr)
}
