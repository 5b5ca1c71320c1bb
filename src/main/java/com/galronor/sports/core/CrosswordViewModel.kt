/*
 * Drives one crossword page. init registers the game as active and loads the state. guess submits
 * a choice and, when it is right, keeps the solved level and any extra bonus. The reward dialog
 * then reads them through loadReward and doubleReward, and onRewardDismissed clears them and loads
 * the next puzzle. LiveData.value may only be set on the main thread, so the repository's
 * callbacks must arrive there.
 */
package com.galronor.sports.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The crossword game of a page, run over the idiom endpoints (SportsRepository): the state
 * (GET /idiom/status), the guesses (POST /idiom/submit), more plays after a video (add_chance), the
 * double of a solved level's coins and its extra bonus. The choice row and the extra-bonus dialog
 * talk to CrosswordRewardViewModel, a separate instance: it reaches this game through [active].
 */
class CrosswordViewModel : ViewModel() {
    /**
     * Each game has its own repository.
     */
    private val repository = SportsRepository()
    private val crosswordState = MutableLiveData<CrosswordState>()
    private val guessResult = MutableLiveData<Pair<Boolean, Char>>()
    private val coinReward = MutableLiveData<Pair<Int, CoinReward>>()
    private val playCoinAnim = MutableLiveData<Boolean>()
    private val itemClickable = MutableLiveData<Boolean>()
    private val showGuide = MutableLiveData<Boolean>()
    private val playOtherTips = MutableLiveData<String>()
    private val playMoreTips = MutableLiveData<Pair<String, Int>>()
    private val addChanceResult = MutableLiveData<AddChanceResult>()
    private val reward = MutableLiveData<Pair<Int, CoinReward>>()
    private val level = MutableLiveData<Int>()
    private val balance = MutableLiveData<CoinBalance>()
    /**
     * Read by CrosswordRewardViewModel; it holds the solved level and its bonus until the bonus is
     * claimed or the dialogs are dismissed.
     */
    internal val extraBonus = MutableLiveData<Pair<Int, CrosswordExtraReward>>()

    /** The last solved level and what it paid, until the next puzzle is loaded. */
    private var solved: Pair<Int, CoinReward>? = null
    /**
     * True while a guess is on its way, so a second tap cannot submit again; both callbacks clear
     * it.
     */
    private var submitting = false

    init {
        // The newest game replaces any earlier one, which CrosswordRewardViewModel then no longer
        // reaches.
        active = this
        refreshState()
    }

    fun getCrosswordState(): LiveData<CrosswordState> = crosswordState
    fun getGuessResult(): LiveData<Pair<Boolean, Char>> = guessResult
    fun getCoinReward(): LiveData<Pair<Int, CoinReward>> = coinReward
    fun getPlayCoinAnim(): LiveData<Boolean> = playCoinAnim
    fun getItemClickable(): LiveData<Boolean> = itemClickable
    fun getShowGuide(): LiveData<Boolean> = showGuide
    fun getPlayOtherTips(): LiveData<String> = playOtherTips
    fun getPlayMoreTips(): LiveData<Pair<String, Int>> = playMoreTips
    fun getAddChanceResult(): LiveData<AddChanceResult> = addChanceResult
    fun rewardData(): LiveData<Pair<Int, CoinReward>> = reward
    fun rewardLevel(): LiveData<Int> = level
    fun coinBalance(): LiveData<CoinBalance> = balance

    /**
     * A failed load keeps whatever state was shown before. Every successful load makes the choice
     * row tappable again, which is how the row comes back after a right answer or a failed submit.
     */
    fun refreshState() {
        repository.fetchIdiomStatus(object : SportsRepository.Callback<IdiomStatus> {
            override fun onSuccess(data: IdiomStatus) {
                crosswordState.value = data
                showGuide.value = data.isShowGuide
                playOtherTips.value = data.playOtherTips
                // Without a tips text the pair is null; a text with a count of 2 gives Pair(text,
                // 2).
                playMoreTips.value = data.playMoreTips?.let { Pair(it, data.playMoreCount) }
                itemClickable.value = true
            }

            override fun onFail() {}
        })
    }

    /** A character was chosen: the crossing character of the two idioms is the right one. */
    internal fun guess(c: Char) {
        // Before the first load succeeds there is nothing to guess against.
        val state = crosswordState.value ?: return
        // With remainCount 0 or less, or a completed state, the tap is ignored and the row stays
        // as it is.
        if (submitting || state.getRemainCount() <= 0 || state.isCompleted()) return
        // Example: across "ABCD" and down "XCYZ" share C, so only C counts as right.
        val correct = c == state.getWords().first { it in state.getAnswers() }
        // Taken before the request, so the reward stays tied to the level guessed even if the
        // state reloads meanwhile.
        val lvl = state.getCurrentLevel()
        submitting = true
        // The row stays off until the answer comes back; after a right answer it stays off until
        // refreshState runs.
        itemClickable.value = false
        showGuide.value = false
        repository.submitAnswer(correct, lvl, object : SportsRepository.Callback<CoinReward> {
            override fun onSuccess(data: CoinReward) {
                submitting = false
                if (correct) {
                    // Only a right answer records a solved level, which loadReward then shows.
                    solved = Pair(lvl, data)
                    // A bonus of 0 or less opens no extra-bonus dialog.
                    if (data.extraBonus > 0) extraBonus.value = Pair(lvl, CrosswordExtraReward(data.extraBonus))
                }
                // a guess is shown once: observers that come later do not see it again
                guessResult.value = Pair(correct, c)
                guessResult.value = null
                // Unlike the guess, this value is kept, so a later observer still sees the last
                // reward.
                coinReward.value = Pair(lvl, data)
                if (!correct) {
                    itemClickable.value = true
                    // Once the last play is used up, the state is reloaded so the page shows that
                    // none are left.
                    if (data.remainCount <= 0) refreshState()
                }
            }

            override fun onFail() {
                submitting = false
                // The reload re-enables the row and shows the current count again.
                refreshState()
            }
        })
    }

    /** The video for more plays was watched. */
    fun onAdRewarded() {
        repository.addChance(object : SportsRepository.Callback<AddChanceResult> {
            override fun onSuccess(data: AddChanceResult) {
                // Set and reset like the guess result, so only observers present now see it;
                // success does not reload the state here.
                addChanceResult.value = data
                addChanceResult.value = null
            }

            override fun onFail() {
                refreshState()
            }
        })
    }

    /** Puts the last solved level's reward into rewardData/rewardLevel, and no double yet. */
    fun loadReward() {
        // Cleared first, so the dialog shows no doubled balance from an earlier level.
        balance.value = null
        // With no solved level, both values become null.
        reward.value = solved
        level.value = solved?.first
    }

    fun doubleReward(id: String) {
        // The id goes to the repository unchanged; only success posts a balance, so after a
        // failure it stays null.
        repository.doubleReward(id, object : SportsRepository.Callback<CoinBalance> {
            override fun onSuccess(data: CoinBalance) {
                balance.value = data
            }

            override fun onFail() {}
        })
    }

    internal fun claimExtraBonus(type: Int, coins: Int) {
        // With no pending bonus, or one already claimed, nothing is sent.
        val lvl = extraBonus.value?.first ?: return
        // Cleared before the request, so a second claim finds nothing; the reply, success or
        // failure, changes no state.
        extraBonus.value = null
        repository.claimExtraReward(type, coins, lvl, object : SportsRepository.Callback<CrosswordExtraReward> {
            override fun onSuccess(data: CrosswordExtraReward) {}

            override fun onFail() {}
        })
    }

    /** The reward (and extra-bonus) dialogs are gone: the coins fly, and the next puzzle comes. */
    fun onRewardDismissed() {
        solved = null
        extraBonus.value = null
        // A one-shot pulse: observers see true, and the value then rests at false.
        playCoinAnim.value = true
        playCoinAnim.value = false
        // Loading the state also re-enables the row for the next puzzle.
        refreshState()
    }

    override fun onCleared() {
        // Only the game still registered unregisters, so a newer game's registration survives.
        if (active === this) active = null
    }

    companion object {
        /** The game of the page on screen. */
        @Volatile
        internal var active: CrosswordViewModel? = null
    }
}
