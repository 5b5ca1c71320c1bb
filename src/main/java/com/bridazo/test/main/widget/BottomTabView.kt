/*
 * A bottom-navigation tab built from a title, two icon resources and a tag. The tab constructor
 * loads both icons, inflates the layout, fills in the title and starts in the deselected state.
 * select and deselect then swap the icon and the title colour, and setTip shows a badge. All child
 * access goes through a lazily created id-to-view cache.
 */
package com.bridazo.test.main.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.bridazo.test.R

class BottomTabView: RelativeLayout {
    /**
     * Both icons are set only by the tab constructor and stay null with the attribute-set
     * constructors.
     */
    private var selectedIcon: Drawable? = null
    private var unselectedIcon: Drawable? = null

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Neither attribute-set constructor inflates the layout, and select, deselect and setTip rely
     * on children that only the tab constructor inflates.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        tabTitle: String,
        @DrawableRes selectedIconId: Int,
        @DrawableRes unselectedIconId: Int,
        viewTag: String
    ) : super(context) {
        // The icons are resolved before inflation so that deselect below has the unselected
        // drawable to show.
        selectedIcon = AppCompatResources.getDrawable(context, selectedIconId)
        unselectedIcon = AppCompatResources.getDrawable(context, unselectedIconId)

        inflate(context, R.layout.item_bottom_tab_view, this)

        val tabTitleTextView = getChildView(R.id.tabTitleTextView) as TextView
        tabTitleTextView.text = tabTitle

        // Must come after inflate, because deselect casts the looked-up icon and title children.
        deselect()

        tag = viewTag
    }

    fun getChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A child that was not found is cached as null and searched for again on the next call.
        var childView: View? = viewCache!!.get(id)

        if (childView == null) {
            childView = findViewById<View>(id)
            viewCache!!.put(id, childView)
        }

        return childView
    }

    fun select() {
        (getChildView(R.id.tabIconImageView) as ImageView).setImageDrawable(selectedIcon)
        (getChildView(R.id.tabTitleTextView) as TextView).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.bottom_tab_selected_color
            )
        )
    }

    fun deselect() {
        (getChildView(R.id.tabIconImageView) as ImageView).setImageDrawable(unselectedIcon)
        (getChildView(R.id.tabTitleTextView) as TextView).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.bottom_tab_unselected_color
            )
        )
    }

    /**
     * Sets the badge text, background and visibility. It returns this so a tab can be created and
     * given a badge in one expression, and nothing here hides the badge again.
     */
    fun setTip(tipText: String, @DrawableRes tipBackground: Int): BottomTabView {
        (getChildView(R.id.tabTipTextView) as TextView).text = tipText
        (getChildView(R.id.tabTipTextView) as TextView).background =
            ContextCompat.getDrawable(context, tipBackground)
        (getChildView(R.id.tabTipTextView) as TextView).visibility = View.VISIBLE
        return this
    }
}
