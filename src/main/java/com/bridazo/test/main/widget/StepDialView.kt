package com.bridazo.test.main.widget

import android.content.Context
import android.util.AttributeSet

/** Today's steps against the daily goal: DailyStepWidget under the name the walk page's layout uses. */
class StepDialView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : DailyStepWidget(context, attrs, defStyleAttr)
