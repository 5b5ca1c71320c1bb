/*
 * A button whose label follows its handler: each assignment stores the RewardHandler and writes
 * its rewardCount as the text.
 */
package com.bridazo.test.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.galronor.sports.core.RewardHandler

class RewardButton: AppCompatButton {

    var reward : RewardHandler? = null
        set(value){
            field = value
            // A null handler makes the template produce the text "null".
            text = "${field?.rewardCount}"
        }

    constructor(ctx: Context, attrs: AttributeSet):super(ctx,attrs)
    constructor(ctx: Context,attrs: AttributeSet, defStyleAttr: Int):super(ctx, attrs, defStyleAttr)
}
