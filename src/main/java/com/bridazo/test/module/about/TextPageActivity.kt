/*
 * Shares one layout and toolbar setup among text pages; each subclass passes only its title and
 * text string resources through the constructor, and onCreate sets both.
 */
package com.bridazo.test.module.about

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R

/** A page of text under a toolbar with an up arrow: the terms of service and the privacy policy. */
abstract class TextPageActivity(private val titleRes: Int, private val textRes: Int) : HSAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_page)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Set after setSupportActionBar, since supportActionBar is null before it.
        supportActionBar?.setTitle(titleRes)
        findViewById<TextView>(R.id.pageText).setText(textRes)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

/**
 * A subclass with a no-argument constructor, which the system needs in order to create an
 * activity.
 */
class PrivacyPolicyActivity : TextPageActivity(R.string.privacy_policy_title, R.string.privacy_policy_text)

class TermsOfServiceActivity : TextPageActivity(R.string.terms_of_service_title, R.string.terms_of_service_text)
