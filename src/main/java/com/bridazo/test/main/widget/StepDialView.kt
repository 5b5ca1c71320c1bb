package com.bridazo.test.main.widget

import android.content.Context
import android.util.AttributeSet

/** Today's steps against the daily goal on the walk page: DailyStepWidget under the walk page's names. */
class StepDialView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : DailyStepWidget(context, attrs, defStyleAttr) {
    fun setSteps(steps: Int) = setProcess(steps)

    fun setStepCount(steps: Int) = setProcess(steps)

    fun setTotalSteps(steps: Int) = setProcess(steps)
}
