/*
 * Shows a result screen whose title carries tomorrow's date, and closes only through its action
 * button because the back key is swallowed. Closing plays no exit animation.
 */
package com.bridazo.test.module.challengegame

import android.os.Bundle
import android.widget.TextView
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.galronor.sports.core.StatusBarUtils
import java.text.SimpleDateFormat
import java.util.Locale

class ChallengeGameJoinResultActivity : HSAppCompatActivity() {

    override fun finish() {
        super.finish()
        // Passing 0 for both animations removes the exit transition, so the screen disappears at
        // once.
        overridePendingTransition(0, 0)
    }

    /**
     * The empty body ignores the back key, so the action button is the way out.
     */
    override fun onBackPressed() {
   }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_game_result)
        StatusBarUtils.makeStatusBarTransparent(this)
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, added to the current time. For example,
        // 23:30 on the 5th gives the 6th, in yyyy-MM-dd format and the default locale.
        val tomorrowSdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis() + 24 * 60 * 60 * 1000)


        findViewById<TextView>(R.id.successTitleView).text = getString(R.string.challenge_game_join_success, tomorrowSdf)

        val actionButton = findViewById<TextView>(R.id.actionButton)
        actionButton.setOnClickListener {
            finish()
        }

    }


}
