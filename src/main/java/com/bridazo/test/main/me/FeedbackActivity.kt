/*
 * Stores feedback in a local preferences file as numbered entries. Each submit writes a content
 * key and a contact key, both suffixed with the current count, then raises the count, logs an
 * event and closes the page.
 */
package com.bridazo.test.main.me

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.SharedPrefs

/** Feedback: the user's words and a way to reach them, kept on the device; an empty text is refused. */
class FeedbackActivity : HSAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<android.view.View>(R.id.feedbackSubmit).setOnClickListener {
            // Trimmed first, so a text of only spaces counts as empty and is refused.
            val content = findViewById<EditText>(R.id.feedbackContent).text.toString().trim()
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The contact may be empty; it is stored as entered after trimming.
            val contact = findViewById<EditText>(R.id.feedbackContact).text.toString().trim()
            val prefs = SharedPrefs.getInstance(this, PREFS)
            // Entries are indexed from 0 to count minus 1: with count 2 stored, this submit writes
            // content_2 and contact_2 and sets count to 3.
            val count = prefs.getInt(KEY_COUNT, 0)
            prefs.putString("$KEY_CONTENT$count", content)
            prefs.putString("$KEY_CONTACT$count", contact)
            prefs.putInt(KEY_COUNT, count + 1)
            Analytics.logEvent("MePage_Feedback_Submitted")
            Toast.makeText(this, R.string.feedback_thanks, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the page the same way back does.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val PREFS = "feedback"
        const val KEY_COUNT = "count"
        const val KEY_CONTENT = "content_"
        const val KEY_CONTACT = "contact_"
    }
}
