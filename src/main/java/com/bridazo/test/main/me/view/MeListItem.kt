/*
 * A RelativeLayout item that inflates a fixed layout into itself and sets its icon and title from
 * two styled attributes, with default resources when they are unset; child views are found through
 * a lazily built id-to-view cache.
 */
package com.bridazo.test.main.me.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bridazo.test.R

/**
 * 自定义的列表条目
 */
class MeListItem @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var viewCache : HashMap<Int, View>? = null

    /**
     * Only non-null lookups are cached, so a missing id is searched again on every call; the map
     * itself is created on the first successful lookup.
     */
    internal fun findCachedViewById(id : Int) : View?{
        return viewCache?.run {
            get(id) ?: findViewById<View>(id)?.also {
                put(id, it)
            }
        } ?: run {
            findViewById<View>(id)?.also {
                viewCache = HashMap<Int, View>().apply { put(id, it) }
            }
        }

    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeListItem)
        // 索引 0：图标，索引 1：标题
        val iconResId = typedArray.getResourceId(0, R.drawable.ic_step_recorder)
        val textResId = typedArray.getResourceId(1, R.string.step_record)
        typedArray.recycle()
        // Must come after the attributes are read and before the lookups below, which find nothing
        // until the layout is attached to this view.
        RelativeLayout.inflate(context, R.layout.layout_me_item, this)

        findCachedViewById(R.id.meListItemIcon)?.apply  {
            val imageView = this as AppCompatImageView
            imageView. setImageResource(iconResId)

        }
        findCachedViewById(R.id.meListItemText)?.apply{
            val textView = this as TextView
            textView.text = context.getText(textResId)
        }
    }

}
