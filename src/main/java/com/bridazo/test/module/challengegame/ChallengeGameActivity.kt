/*
 * Shows the two daily step challenges and lets the user join or claim each. On every resume it
 * shows a spinner, asks the shared challenge data manager for today's status along with the step
 * count, and binds each returned game to its card, chosen by game type. Join and claim go back
 * through the same manager: a join rebinds its card and opens the join result screen, a claim
 * opens the reward screen with its coins and always reloads the status.
 */
package com.bridazo.test.module.challengegame

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.main.ReceiveResultActivity
import com.bridazo.test.module.challengegame.history.ChallengeGameHistoryActivity
import com.galronor.sports.core.ChallengeGameDataManager
import com.galronor.sports.core.ChallengeRewardHelper
import com.galronor.sports.core.StatusBarUtils
import com.galronor.sports.core.StepCounter

/**
 * The step challenge: the 3000- and the 10000-step game of the day, each with today's state, a
 * join button, a claim button for a won day, and its history; the rules are one tap away.
 */
class ChallengeGameActivity : HSAppCompatActivity() {

    /**
     * Read through a getter each time, so the activity keeps no reference of its own to the shared
     * manager.
     */
    private val manager get() = ChallengeGameDataManager.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_game)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        StatusBarUtils.tintStatusBar(this, ContextCompat.getColor(this, R.color.primary_green_2))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<View>(R.id.challengeRules).setOnClickListener {
            startActivity(Intent(this, ChallengeGameRulesActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so changes made on the rules, history or result screens show on
        // return.
        refresh()
    }

    private fun refresh() {
        showCircleProgressBar(ContextCompat.getColor(this, R.color.primary_green_2))
        // Today's step count goes with the request; a null answer is treated as a failed load.
        manager.loadStatus(StepCounter.getTodaySteps()) { games ->
            dismissCircleProgressBar()
            if (games == null) {
                Toast.makeText(this, R.string.challenge_game_load_failed, Toast.LENGTH_SHORT).show()
                return@loadStatus
            }
            // Each game binds only its own card, so an answer holding one game leaves the other
            // card as it was.
            games.forEach { bind(it) }
        }
    }

    private fun bind(game: ChallengeGameDataManager.ChallengeGameStatus) {
        // Any gameType other than 1 fills the 10000-step card.
        val card = findViewById<View>(if (game.gameType == 1) R.id.challenge3000 else R.id.challenge10000)
        if (game.joinedToday) {
            // Runs on every bind of a joined game, so each resume and each successful join records
            // the steps again.
            ChallengeRewardHelper.recordChallengeSteps(game.targetSteps, game.todaySteps)
        }
        card.findViewById<TextView>(R.id.challengeTitle).text =
            getString(R.string.challenge_game_card_title, game.targetSteps, game.rewardValue)
        card.findViewById<TextView>(R.id.challengeState).text =
            if (game.joinedToday) getString(R.string.challenge_game_state_joined, game.todaySteps, game.targetSteps)
            else getString(R.string.challenge_game_state_not_joined)
        card.findViewById<TextView>(R.id.challengeJoin).apply {
            // Disabled once joined; the listener stays set, but a disabled view gets no clicks.
            isEnabled = !game.joinedToday
            setText(if (game.joinedToday) R.string.challenge_game_joined else R.string.challenge_game_join)
            setOnClickListener { join(game.gameType) }
        }
        card.findViewById<TextView>(R.id.challengeClaim).apply {
            // The claim button shows only while the game's status says claimable.
            visibility = if (game.claimable) View.VISIBLE else View.GONE
            setOnClickListener { claim(game.gameType) }
        }
        card.findViewById<View>(R.id.challengeHistory).setOnClickListener {
            // The history screen learns which game from a string extra, not from the numeric type.
            startActivity(
                Intent(this, ChallengeGameHistoryActivity::class.java)
                    .putExtra("EXTRA_KEY_GAME_TYPE", if (game.gameType == 1) "EXTRA_KEY_3000_GAME" else "EXTRA_KEY_10000_GAME")
            )
        }
    }

    private fun join(gameType: Int) {
        showCircleProgressBar(ContextCompat.getColor(this, R.color.primary_green_2))
        // The second callback value is ignored; a null status means the join failed.
        manager.join(gameType) { status, _ ->
            dismissCircleProgressBar()
            if (status == null) {
                Toast.makeText(this, R.string.challenge_game_join_failed, Toast.LENGTH_SHORT).show()
                return@join
            }
            // Rebinds the card from the returned status before the result screen opens, so the
            // card already reads as joined underneath it.
            bind(status)
            startActivity(Intent(this, ChallengeGameJoinResultActivity::class.java))
        }
    }

    private fun claim(gameType: Int) {
        showCircleProgressBar(ContextCompat.getColor(this, R.color.primary_green_2))
        manager.claim(gameType) { result ->
            dismissCircleProgressBar()
            // A null result opens no screen and shows no message; the refresh below still runs.
            if (result != null) {
                startActivity(Intent(this, ReceiveResultActivity::class.java)
                    .putExtra("EXTRA_KEY_REWARD_COIN_COUNT", result.rewardValue)
                    .putExtra("EXTRA_KEY_ACTION_ID", 106))
            }
            // Reloads after every claim, successful or not, so the claim button hides once the
            // status no longer says claimable.
            refresh()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
