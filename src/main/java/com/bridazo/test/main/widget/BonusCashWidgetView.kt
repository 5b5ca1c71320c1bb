/*
 * A relative layout that shows a bonus amount in one text child. setText writes that label, and
 * the cash property parses it back into a float.
 */
package com.bridazo.test.main.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bridazo.test.R
import com.bridazo.test.main.MainActivity

class BonusCashWidgetView : RelativeLayout {
    var activity: MainActivity? = null
    /**
     * Reads the label on every access. For example "$3.20" loses its first character and parses to
     * 3.2, while a lone sign gives an empty rest and "$1,000" fails to parse, so both yield 0.
     */
    val cash: Float
        get() {
            // The cast requires the bonus child to exist in the inflated layout.
            val bonusText = getChildView(R.id.bonus) as TextView
            val text = bonusText.text.toString()
            // The first character is the currency sign
            val amountText = text.drop(1)
            var amount = 0f
            if (!TextUtils.isEmpty(amountText)) {
                try {
                    amount = amountText.toFloat()
                } catch (e: Exception) {
                }
            }
            return amount
        }

    var viewCache: HashMap<Int, View>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.layout_bonus_cash_widget_view, this)
    }

    fun getChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // Ids that were not found are stored as null and searched for again next time.
        var childView: View? = viewCache!![id]
        if (childView == null) {
            childView = findViewById<View>(id)
            viewCache!![id] = childView
        }
        return childView
    }

    /**
     * Replaces the whole label, so cash parses correctly only if the text keeps a single leading
     * character before the number.
     */
    fun setText(text: String) {
        val bonusText = getChildView(R.id.bonus) as TextView
        bonusText.text = text
    }

}
