/*
 * Shows the newest health measurement on a card. The constructor inflates the layout once and
 * wires the test and history buttons. The owner must call refreshHealthInfo to fill the card. A
 * refresh reads the record count and the newest record from HealthManager, pushes each value and
 * the record's status into the four status items, and picks the main status text and colour. The
 * score animation replays only when the count differs from the one stored at the last animated
 * refresh.
 */
package com.bridazo.test.main.health.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.main.health.HealthHistoryActivity
import com.bridazo.test.main.health.HealthTestActivity
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.FeatureSwitch
import com.galronor.sports.core.HealthManager

class HealthView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The cast throws ClassCastException unless the view is created with an HSAppCompatActivity
     * context.
     */
    val activity = context as HSAppCompatActivity
    /**
     * Starts at -1, so the first refresh that finds any record always animates, because the count
     * is above zero there.
     */
    var lastHealthInfoCount = -1

    init {
        inflate(context, R.layout.layout_health_main_content, this)

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        findViewById<MaterialButton>(R.id.healthTestButton)?.setOnClickListener {
            // Without camera permission this tap only asks for it, and the result goes to the
            // activity with request code 10. This click then does not start the test.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 10)
            } else {
                Analytics.logEvent("HealthCheck_Click")
                activity.startActivity(Intent(activity, HealthTestActivity::class.java))
            }
        }

        findViewById<TextView>(R.id.healthHistory)?.setOnClickListener {
            activity.startActivity(Intent(activity, HealthHistoryActivity::class.java))
        }

        // INVISIBLE rather than GONE, so the title keeps its space in the constraint layout when
        // the switch is off.
        findViewById<TextView>(R.id.healthNewsTitle)
                ?.visibility = if (FeatureSwitch.isEnabled()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Does nothing when the count is zero or less, leaving whatever the card showed before.
     */
    fun refreshHealthInfo() {
        HealthManager.healthInfoCount.apply {
            if (this > 0) {
                findViewById<MaterialButton>(R.id.healthTestButton)?.text = resources.getString(R.string.health_button_again)

                findViewById<HealthStatusItemView>(R.id.healthHeartRateItem)?.refreshContent()
                findViewById<HealthStatusItemView>(R.id.healthPressureItem)?.refreshContent()
                findViewById<HealthStatusItemView>(R.id.healthSpo2Item)?.refreshContent()
                findViewById<HealthStatusItemView>(R.id.healthBreathRateItem)?.refreshContent()

                // Index count - 1 is the newest record; with a count of 3 this reads index 2.
                val healthInfo = HealthManager.getHealthInfo(this - 1)

                findViewById<HealthStatusItemView>(R.id.healthHeartRateItem)?.setDataText(healthInfo.heartRate)
                findViewById<HealthStatusItemView>(R.id.healthPressureItem)?.setDataText(healthInfo.pressure)
                findViewById<HealthStatusItemView>(R.id.healthSpo2Item)?.setDataText(healthInfo.spo2)
                findViewById<HealthStatusItemView>(R.id.healthBreathRateItem)?.setDataText(healthInfo.breathRate)

                // All four items get the same overall status of the record, not a value per
                // metric.
                findViewById<HealthStatusItemView>(R.id.healthHeartRateItem)?.updateStatus(healthInfo.status, false)
                findViewById<HealthStatusItemView>(R.id.healthPressureItem)?.updateStatus(healthInfo.status, false)
                findViewById<HealthStatusItemView>(R.id.healthSpo2Item)?.updateStatus(healthInfo.status, false)
                findViewById<HealthStatusItemView>(R.id.healthBreathRateItem)?.updateStatus(healthInfo.status, false)

                findViewById<TextView>(R.id.healthResultMainStatus)?.apply {
                    // Parsed as (status and 0xFF) == 0, since the infix and binds tighter than ==.
                    // Only the low eight bits decide, so a status of 0x100 still counts as healthy
                    // and 0x01 as unhealthy.
                    if (healthInfo.status and 0xFF == 0) {
                        text = resources.getString(R.string.health_result_main_status_1)
                        setTextColor(ContextCompat.getColor(this@HealthView.context, R.color.health_status_healthy))
                    } else {
                        text = resources.getString(R.string.health_result_main_status_2)
                        setTextColor(ContextCompat.getColor(this@HealthView.context, R.color.health_status_unhealthy))
                    }
                }

                // Animate only when a new record has been added since the last refresh
                if (lastHealthInfoCount != this) {
                    findViewById<HealthCircleView>(R.id.healthCircleView).apply {
                        // The duration grows with the score: a score of 100 gives 100 / 100 * 1000
                        // + 1000 = 2000, and a score of 0 gives 1000.
                        startScoreAnimation(healthInfo.score / 100 * 1000L + 1000L, healthInfo.score)
                    }
                    // Stored only after animating, so repeated refreshes with an unchanged count
                    // update the text and status but leave the circle as it is.
                    lastHealthInfoCount = this
                }
            }
        }
    }
}
