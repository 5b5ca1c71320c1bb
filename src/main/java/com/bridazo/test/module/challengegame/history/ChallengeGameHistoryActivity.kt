/*
 * Shows the user's record for one of two step challenges. The intent extra chooses the game type
 * and target, which set the toolbar title and the max step figure. A header row and a title row
 * are queued, a progress bar is shown, and the history is then loaded. On success the totals are
 * filled in and the history rows are added, or the title row is swapped for an empty row. The list
 * is attached only after that.
 */
package com.bridazo.test.module.challengegame.history

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.module.challengegame.agency.bean.HistoryBean
import com.galronor.sports.core.ChallengeGameDataManager
import com.galronor.sports.core.ChallengeGameEmptyItem
import com.galronor.sports.core.ChallengeGameHeaderItem
import com.galronor.sports.core.ChallengeGameHistoryItem
import com.galronor.sports.core.ChallengeGameTitleItem
import com.galronor.sports.core.ChallengeRewardHelper
import com.galronor.sports.core.HistoryAdapter
import com.galronor.sports.core.RecyclerItem
import com.galronor.sports.core.StatusBarUtils

class ChallengeGameHistoryActivity : HSAppCompatActivity() {

    /**
     * Rows are shared by onCreate and the load callback. Index 0 is always the header and index 1
     * the title until the empty case replaces it.
     */
    private val items = ArrayList<RecyclerItem<*>>()

    /**
     * Stays null until a history load succeeds.
     */
    private var adapter: HistoryAdapter<RecyclerItem<*>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_game_history)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        StatusBarUtils.tintStatusBar(this, ContextCompat.getColor(this, R.color.primary_green_2))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val targetSteps: Int
        val gameType: Int

        // Only the exact "EXTRA_KEY_3000_GAME" value picks type 1 with 3000 steps. Any other
        // value, or a missing extra, falls through to type 2 with 10000 steps, since
        // TextUtils.equals tolerates null.
        if (TextUtils.equals("EXTRA_KEY_3000_GAME", intent.getStringExtra("EXTRA_KEY_GAME_TYPE"))) {
            gameType = 1
            targetSteps = 3000
            toolbar?.title = getString(R.string.challenge_game_title_3000)
        } else {
            gameType = 2
            targetSteps = 10000
            toolbar?.title = getString(R.string.challenge_game_title_10000)
        }

        findViewById<TextView>(R.id.maxStepCount).text = ChallengeRewardHelper.maxStepCount(targetSteps).toString()

        items.add(ChallengeGameHeaderItem())
        items.add(ChallengeGameTitleItem())

        // The progress bar stays visible until one of the two callbacks dismisses it.
        showCircleProgressBar(ContextCompat.getColor(this, R.color.primary_green))

        ChallengeGameDataManager.getInstance().loadHistory(gameType, object : ChallengeGameDataManager.HistoryCallback {

            override fun onSuccess(dataBean: HistoryBean.DataBean) {

                findViewById<TextView>(R.id.allCoin).text = dataBean.user_total_reward_value.toString()
                findViewById<TextView>(R.id.joinedCount).text = dataBean.user_total_joined_count.toString()

                if (dataBean.history_list.isEmpty()) {
                    // This removes the title row added second in onCreate, so it depends on that
                    // insertion order. The list becomes header plus empty row.
                    items.removeAt(1)
                    items.add(ChallengeGameEmptyItem())
                } else {
                    // Adds one row per entry, in the order the server list gives them.
                    for (bean in dataBean.history_list) {
                        items.add(ChallengeGameHistoryItem(this@ChallengeGameHistoryActivity, bean.user_challenge_status, bean.challenge_date))
                    }
                }

                // The adapter is created only in onSuccess; the progress bar goes in onFail too.
                adapter = HistoryAdapter(items)
                val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView.adapter = adapter
                recyclerView.isNestedScrollingEnabled = true
                recyclerView.layoutManager = LinearLayoutManager(this@ChallengeGameHistoryActivity)
                (recyclerView.itemAnimator)?.changeDuration = 0
                dismissCircleProgressBar()
            }

            // On failure no adapter is set, so the list stays empty and the totals keep their
            // layout text.
            override fun onFail() {
                dismissCircleProgressBar()
            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
