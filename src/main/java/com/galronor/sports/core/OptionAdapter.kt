/*
 * Shows quiz options as coloured text rows and keeps two indexes: picked, set by a tap, and
 * correct, set by highlight. A tap counts only while setClickable(true) is in force. setOptions
 * and reset clear both marks, so a new question starts with every row in the normal colour.
 */
package com.galronor.sports.core

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.eldaro.R

/**
 * The options of a quiz question. A tap reports the option's text while the options are
 * clickable; highlight marks the right option (and a wrong pick), reset clears the marks.
 */
class OptionAdapter : RecyclerView.Adapter<OptionAdapter.Holder>() {

    interface OptionClickListener {
        fun onClick(option: String)
    }

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private var options: List<String> = emptyList()
    private var clickable = false
    /**
     * -1 means no pick. The same holds for correct, since no row index can match -1.
     */
    private var picked = -1
    private var correct = -1
    private var listener: OptionClickListener? = null

    fun setOptions(options: List<String>) {
        this.options = options
        picked = -1
        correct = -1
        notifyDataSetChanged()
    }

    fun setClickable(clickable: Boolean) {
        this.clickable = clickable
    }

    fun reset() {
        picked = -1
        correct = -1
        notifyDataSetChanged()
    }

    fun highlight(index: Int) {
        correct = index
        notifyDataSetChanged()
    }

    fun setOnOptionClickListener(listener: OptionClickListener) {
        this.listener = listener
    }

    override fun getItemCount() = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_quiz_option, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.textView.text = options[position]
        // Order matters, because the right answer wins over the pick. With correct 2 and picked 0,
        // row 2 shows right and row 0 wrong. Before highlight, row 0 only shows as picked.
        val color = when {
            position == correct -> R.color.quiz_option_right
            position == picked && correct >= 0 -> R.color.quiz_option_wrong
            position == picked -> R.color.quiz_option_picked
            else -> R.color.quiz_option_normal
        }
        holder.textView.setBackgroundColor(ContextCompat.getColor(holder.textView.context, color))
        holder.textView.setOnClickListener {
            val at = holder.adapterPosition
            // The position is read at tap time because the bound position can be stale, and a row
            // no longer in the adapter is ignored.
            if (!clickable || at == RecyclerView.NO_POSITION) return@setOnClickListener
            picked = at
            // Rebinds every row so that the previous pick loses its colour.
            notifyDataSetChanged()
            listener?.onClick(options[at])
        }
    }
}
