/*
 * A Button that holds a nullable DailyRewardInfo in info; both constructors require an
 * AttributeSet, as inflation from layout XML supplies.
 */
package com.bridazo.test.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

import com.galronor.sports.core.DailyRewardInfo

class DailyRewardButton : Button {

    var info: DailyRewardInfo? = null

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)
    constructor(ctx: Context, attrs: AttributeSet, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr)
}
