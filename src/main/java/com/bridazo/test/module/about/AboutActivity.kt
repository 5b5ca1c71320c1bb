/*
 * Shows the version from the package manager in a formatted string and opens the two text pages
 * from their rows; the toolbar's up arrow finishes the page.
 */
package com.bridazo.test.module.about

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R

/** About: the app's name and version, and the way to the terms of service and the privacy policy. */
class AboutActivity : HSAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The lookup is for this app's own package, which is installed, so it finds it;
        // versionName is null if the package declares none.
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.aboutVersion).text = getString(R.string.about_version, version)
        findViewById<TextView>(R.id.aboutTerms).setOnClickListener {
            startActivity(Intent(this, TermsOfServiceActivity::class.java))
        }
        findViewById<TextView>(R.id.aboutPrivacy).setOnClickListener {
            startActivity(Intent(this, PrivacyPolicyActivity::class.java))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
