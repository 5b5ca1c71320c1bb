/*
 * Wraps a HealthView, built from the activity, as the first row of the health list. Every bind
 * calls refreshHealthInfo on it, so the values update whenever the list rebinds the row. The
 * exposed flag only ever goes from false to true.
 */
package com.galronor.sports.core

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.main.health.view.HealthView

/** The health page's first row: the HealthView, refreshed on every bind. */
class HealthHeaderItem(private val activity: HSAppCompatActivity) : NewsListItem<HealthHeaderItem.ViewHolder> {
    private var exposed = false

    override fun notifyExposed() {
        exposed = true
    }

    override fun setListener(listener: NewsItemListener?) {
    }

    override fun isExposed(): Boolean = exposed

    /**
     * The view is built in code with the activity rather than the given context, so the layout id
     * is not used to inflate it.
     */
    override fun createViewHolder(context: Context): ViewHolder = ViewHolder(HealthView(activity))

    override fun getLayoutId(): Int = R.layout.layout_health_main_content

    /**
     * The cast holds because createViewHolder always builds the holder around a HealthView.
     */
    override fun bindViewHolder(context: Context, holder: ViewHolder, position: Int) {
        (holder.itemView as HealthView).refreshHealthInfo()
    }

    override fun release() {
    }

    class ViewHolder(view: HealthView) : RecyclerView.ViewHolder(view)
}
