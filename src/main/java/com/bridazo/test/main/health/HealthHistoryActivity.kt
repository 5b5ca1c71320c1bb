/*
 * Lists the stored health check records, highest index first, or a single empty-state row when
 * none are stored. It reads the count and each record from HealthManager once in onCreate, wraps
 * them in list items and hands them to HistoryAdapter. A back button closes the screen, and a
 * page-show event is logged.
 */
package com.bridazo.test.main.health

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.EmptyHistoryItem
import com.galronor.sports.core.HealthManager
import com.galronor.sports.core.HistoryAdapter
import com.galronor.sports.core.HistoryItem
import com.galronor.sports.core.RecyclerItem
import com.galronor.sports.core.StatusBarUtils

/**
 * Health History Activity
 */

class HealthHistoryActivity : HSAppCompatActivity() {
    
    private lateinit var historyAdapter: HistoryAdapter<RecyclerItem<*>>
    /**
     * Backs the adapter directly; it is filled only once, in onCreate.
     */
    private val records: ArrayList<RecyclerItem<*>> = ArrayList()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_health_history)
        
        // Set up status bar
        StatusBarUtils.tintStatusBar(this, resources.getColor(R.color.background_gray))
        
        // Set up back button
        findViewById<AppCompatImageView>(R.id.healthHistoryBack)?.setOnClickListener {
            finish()
        }
        
        // Load history data
        val historyCount = HealthManager.healthInfoCount
        
        // With no records, the list holds exactly one EmptyHistoryItem so the screen is not blank.
        if (historyCount == 0) {
            records.add(EmptyHistoryItem(this))
        } else {
            for (i in 0 until historyCount) {
                // Reverses the order. For example, a count of 3 reads indices 2, 1, then 0, so the
                // highest-index record appears at the top.
                val index = historyCount - 1 - i
                records.add(HistoryItem(this, HealthManager.getHealthInfo(index)))
            }
        }
        
        // The adapter is built after records is filled, so it shows every row from the start.
        historyAdapter = HistoryAdapter(records)
        findViewById<RecyclerView>(R.id.healthHistoryRecyclerView).apply {
            adapter = historyAdapter
            layoutManager = LinearLayoutManager(this@HealthHistoryActivity)
        }
        
        // Log analytics
        Analytics.logEvent("HealthCheck_HistoryPage_Show")
    }
}
