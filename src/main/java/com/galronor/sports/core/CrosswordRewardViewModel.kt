/*
 * Holds no state of its own: every call looks up the active game and does nothing when there is
 * none.
 */
package com.galronor.sports.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The crossword's choice row and extra-bonus dialog: hands the chosen character and the bonus claim
 * to the page's game (CrosswordViewModel.active), whose state they share.
 */
class CrosswordRewardViewModel : ViewModel() {
    /**
     * A getter, so each access reads active again and follows whichever game registered last.
     */
    private val game: CrosswordViewModel?
        get() = CrosswordViewModel.active

    fun onCharSelected(c: Char) {
        game?.guess(c)
    }

    /** The solved level and the coins of its extra bonus. */
    fun getExtraBonus(): LiveData<Pair<Int, CrosswordExtraReward>> = game?.extraBonus ?: MutableLiveData()

    fun claimExtraBonus(type: Int, coins: Int) {
        game?.claimExtraBonus(type, coins)
    }

    fun onExtraBonusDismissed() {
        game?.onRewardDismissed()
    }
}
