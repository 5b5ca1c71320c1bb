/*
 * Hosts a tabbed news pager fragment under a circular progress widget seeded with the saved step
 * count. When the widget completes, it runs the current gold task duty. Finished step counts are
 * saved back through FeatureSwitch, and the widget is hidden while the observed duty state is
 * SLEEP. A news item click flags a refresh that the next onResume turns into a delayed animation
 * to the latest saved count.
 */
package com.bridazo.test.main.news

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.module.dailynews.fragmentpager.NewsPagerFragment
import com.bridazo.test.view.CircleProgressWidget
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.DutyState
import com.galronor.sports.core.DutyStatus
import com.galronor.sports.core.FeatureSwitch
import com.galronor.sports.core.GoldTaskDuty
import com.galronor.sports.core.PageTracker
import com.galronor.sports.core.StatusBarUtils

class NewsActivity : HSAppCompatActivity() {

    /**
     * Set by any item click and cleared in onResume, so the animation runs once per return from a
     * clicked item rather than on every resume.
     */
    private var needsProgressRefresh : Boolean = false

    class ProgressCompleteCallback :  CircleProgressWidget.ProgressCallbackAdapter(){
        override fun onComplete() {
            GoldTaskDuty.getCurrentDuty()?.run()
        }

    }

    class RecordFinishedCallback : CircleProgressWidget.RecordStepCallback {
        override fun onStepFinished(stepCnt: Int) {
            FeatureSwitch.saveLastStepCntOva(stepCnt)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)


        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.tintStatusBar(this, 44, 0)

        // Sizes the placeholder view to the system status bar height so the content starts below
        // the transparent bar.
        findViewById<View>(R.id.statusBar)?.apply {
            layoutParams?.run {
                height = StatusBarUtils.getStatusBarHeight(this@NewsActivity)
            }
        }

        val circleProgressWidget = findViewById<CircleProgressWidget>(R.id.newsProgress)

        circleProgressWidget?.setProgressCallback(ProgressCompleteCallback())
        // Observed with the activity as lifecycle owner, and a null state is ignored. SLEEP hides
        // the widget and removes its completion callback. A later non-SLEEP state shows the widget
        // again but does not restore that callback.
        GoldTaskDuty.dutyLiveData().observe(this, object : Observer<DutyState> {
            override fun onChanged(dutyState: DutyState?) {
                dutyState ?: return
                if (dutyState.status == DutyStatus.SLEEP) {
                    findViewById<ViewGroup>(R.id.newsProgress)?.visibility = View.GONE
                    findViewById<CircleProgressWidget?>(R.id.newsProgress)?.also {
                        it.setProgressCallback(null)
                    }
                } else {
                    findViewById<ViewGroup>(R.id.newsProgress)?.visibility = View.VISIBLE
                }
            }
        })

        circleProgressWidget?.setRecordFinishedStepCallback(RecordFinishedCallback())

        circleProgressWidget?.setByStep(FeatureSwitch.lastStepCnt())


        val pagerFragment = NewsPagerFragment.create()
        pagerFragment.setItemClickListener(object : NewsPagerFragment.ItemClickListener {
            override fun onItemClick(index: Int) {
                needsProgressRefresh = true
                // Only positions 4 through 7 log the click event: index 5 logs and index 3 does
                // not. Every click still flags the refresh.
                if (index in 4..7) {
                    Analytics.logEvent("NewsPage_News_Clicked")
                }
            }
        })
        supportFragmentManager.beginTransaction().run {

            replace(com.galronor.sports.rat.cn.R.id.adq, pagerFragment, "TabbedNewsFragment")

            commit()
        }
        PageTracker.track("NewsActivity")

        PageTracker.trackFragmentManager(supportFragmentManager, "NewsActivity")
        Analytics.logEvent("NewsPage_Viewed")
    }

    override fun onResume() {
        super.onResume()

        if (needsProgressRefresh){
            needsProgressRefresh = false
            val handler = android.os.Handler(Looper.getMainLooper())
            // Posted on the main looper with a one-second delay; the widget is looked up again
            // when the runnable fires.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    findViewById<CircleProgressWidget?>(R.id.newsProgress)?.run {
                        animateToStep(FeatureSwitch.lastStepCnt())
                    }
                }

            }, 1000L)
        }

    }
}
