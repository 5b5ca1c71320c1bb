/*
 * Runs one timed measurement per page: onResume starts the ring's progress animation and onPause
 * stops it, so a page brought back starts it again. When the animation finishes, its score string
 * becomes a stored record through HealthManager and the page closes. The measured flag keeps a
 * later resume from starting another run.
 */
package com.bridazo.test.main.health

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.main.health.view.HealthCircleView
import com.galronor.sports.core.HealthManager

/**
 * The measurement: the ring fills while the finger rests on the camera (paused while the page is
 * away), then the measurement is stored and the page closes.
 */
class HealthTestActivity : HSAppCompatActivity() {

    private lateinit var circleView: HealthCircleView
    private var measured = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_health_test)
        circleView = findViewById(R.id.healthTestCircleView)
        circleView.setMode(HealthCircleView.Mode.TEST)
        findViewById<AppCompatImageView>(R.id.healthTestBack).setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        if (!measured) {
            circleView.startProgressAnimation(MEASURE_MILLIS, object : HealthCircleView.AnimationCallback {
                override fun onCancelled() {
                }

                override fun onProgress(progress: Float) {
                }

                override fun onFinished(score: String) {
                    measured = true
                    // A score that is not an integer falls back to the lowest value of the score
                    // range: "72" gives 72, an empty string gives the range's first value.
                    HealthManager.addRecord(HealthManager.measure(score.toIntOrNull() ?: HealthManager.getScoreRange().first))
                    finish()
                }
            })
        }
    }

    override fun onPause() {
        super.onPause()
        circleView.stopAnimation()
    }

    companion object {
        /**
         * Ten seconds of animation per measurement attempt.
         */
        const val MEASURE_MILLIS = 10_000L
    }
}
