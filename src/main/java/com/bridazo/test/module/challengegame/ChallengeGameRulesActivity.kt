/*
 * Shows the challenge rules under a green-tinted status bar with an Up arrow in the toolbar. The
 * first rule text is built from two integers read from HSConfig.
 */
package com.bridazo.test.module.challengegame

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.galronor.sports.core.HSConfig
import com.galronor.sports.core.StatusBarUtils

class ChallengeGameRulesActivity : HSAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_game_rules)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        StatusBarUtils.tintStatusBar(this, ContextCompat.getColor(this, R.color.primary_green_2))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The integer read from the Challenge3000 CoinNum path fills the first placeholder of the
        // rule string, and the one from the Challenge10000 path fills the second.
        findViewById<TextView>(R.id.rules1).text = getString(
            R.string.challenge_game_rule_des_2,
            HSConfig.getInt(50, "Application", "Modules", "Challenge3000", "CoinNum"),
            HSConfig.getInt(100, "Application", "Modules", "Challenge10000", "CoinNum")
        )

    }

    /**
     * The Up arrow reports android.R.id.home and closes this screen. Every other item goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
