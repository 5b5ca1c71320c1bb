/*
 * A floating bubble that inflates its bonus layout, copies one styled string attribute into its
 * title text and caches child views by id.
 */
package com.bridazo.test.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.bridazo.test.R
import com.galronor.sports.core.RewardHandler

class AchievementBonusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FloatBubbleView(context, attrs, defStyleAttr) {
    var reward: RewardHandler? = null

    private var viewCache: HashMap<Int, View>? = null

    init {
        // The layout has to be inflated before the title lookup below, or findViewById finds no
        // child.
        inflate(context, R.layout.item_achievement_bonus, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AchievementBonusView)
        // Reads index 2 of the AchievementBonusView styleable; if that attribute is absent the
        // result is null and the title stays empty.
        val bonusTitle = typedArray.getString(2)

        typedArray.recycle()

        val bonusTitleView = getChildView(R.id.bonusTitleView) as TextView
        bonusTitleView.text = bonusTitle
    }

    fun getChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()

        }
        // A stored null reads the same as a missing key, so an id that was not found is searched
        // for again on every call.
        var childView: View? = viewCache!!.get(id)

        if (childView == null) {
            childView = findViewById<View>(id)
            viewCache!!.put(id, childView)
        }

        return childView
    }
}
