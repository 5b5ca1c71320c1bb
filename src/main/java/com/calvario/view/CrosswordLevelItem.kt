/*
 * Displays one level tile that shows either a level number with its unit text or a bonus icon,
 * over a background chosen by status. setStatus picks the background and text colour, then calls
 * setBonusVisible, which swaps the icon with the two texts; setLevel only sets the number. Every
 * call looks its views up again with findViewById.
 */
package com.calvario.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvario.R

class CrosswordLevelItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val disabledBg = R.drawable.crossword_level_item_bg_disabled
    private val enabledBg = R.drawable.crossword_level_item_bg_enabled
    private val selectedBg = R.drawable.crossword_level_item_bg_selected

    init {
        View.inflate(context, R.layout.crossword_level_item, this)
    }

    fun setBonusVisible(visible: Boolean){
        // The icon and the two texts are shown exclusively: the icon takes the place of the number
        // and unit.
        if(visible){
            findViewById<AppCompatImageView>(R.id.lvlItemBonus).visibility = View.VISIBLE
            findViewById<TextView>(R.id.lvlItemIndex).visibility = View.GONE
            findViewById<TextView>(R.id.lvlItemUnit).visibility = View.GONE
        }else{
            findViewById<AppCompatImageView>(R.id.lvlItemBonus).visibility = View.GONE
            findViewById<TextView>(R.id.lvlItemIndex).visibility = View.VISIBLE
            findViewById<TextView>(R.id.lvlItemUnit).visibility = View.VISIBLE
        }
    }

    fun setStatus(status: Int, bonus: Boolean){
        // Status 0 uses the selected background, 1 the enabled one and 2 the disabled one; any
        // other value leaves the tile as it was.
        when(status){
            0 -> {
                findViewById<AppCompatImageView>(R.id.lvlItemBg).setImageResource(selectedBg)
                findViewById<TextView>(R.id.lvlItemIndex).setTextColor(Color.parseColor("#945437"))
                findViewById<TextView>(R.id.lvlItemUnit).setTextColor(Color.parseColor("#945437"))
                setBonusVisible(bonus)
            }
            1 -> {
                findViewById<AppCompatImageView>(R.id.lvlItemBg).setImageResource(enabledBg)
                findViewById<TextView>(R.id.lvlItemIndex).setTextColor(Color.parseColor("#945437"))
                findViewById<TextView>(R.id.lvlItemUnit).setTextColor(Color.parseColor("#945437"))
                setBonusVisible(bonus)
            }
            2 -> {
                findViewById<AppCompatImageView>(R.id.lvlItemBg).setImageResource(disabledBg)
                // The same colour as the other states with a 7f alpha byte, so the disabled texts
                // are about half transparent; the bonus icon is hidden here whatever bonus is.
                findViewById<TextView>(R.id.lvlItemIndex).setTextColor(Color.parseColor("#7f945437"))
                findViewById<TextView>(R.id.lvlItemUnit).setTextColor(Color.parseColor("#7f945437"))
                setBonusVisible(false)
            }
        }
    }

    fun setLevel(level: Int){
        // Only the number text changes; whether it is visible is left to setBonusVisible.
        findViewById<TextView>(R.id.lvlItemIndex).text = level.toString()
    }
}
