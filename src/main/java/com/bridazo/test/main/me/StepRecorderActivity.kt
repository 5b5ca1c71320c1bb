/*
 * Shows step history as a two-page ViewPager of StepRecoderFragment instances, weekly then
 * monthly, under a TabLayout whose tabs carry StepRecorderTabView custom views. onCreate has to
 * run in order: layout, transparent status bar and root padding, toolbar with up arrow, pager
 * adapter, then tab setup, because the tabs only exist once the pager is attached.
 * TabChangeListener keeps the tab styles in step with the selection. The up arrow finishes the
 * activity, and onStart logs an analytics event.
 */
package com.bridazo.test.main.me

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.StatusBarUtils

class StepRecorderActivity : HSAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_recoder)
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.tintStatusBar(this, 0x2c, 0)
        val rootLayout = findViewById<ConstraintLayout>(R.id.rootLayout)
        // The status bar is transparent, so the root's top padding grows by the status bar height
        // to keep content below it; this adds to whatever top padding the layout already declares.
        rootLayout.setPadding(
                rootLayout.paddingLeft,
                rootLayout.paddingTop + StatusBarUtils.getStatusBarHeight(this),
                rootLayout.paddingRight,
                rootLayout.paddingBottom
        )

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Cleared before setSupportActionBar so the action bar shows no text title, only the up
        // arrow enabled below.
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Array order fixes page order: index 0 weekly and index 1 monthly, matching tabViews
        // further down; the adapter's closure holds these two fragments for the activity's
        // lifetime.
        val fragments = arrayOf(
                StepRecoderFragment.newInstance(StepRecoderFragment.DATA_TYPE_WEEKLY),
                StepRecoderFragment.newInstance(StepRecoderFragment.DATA_TYPE_MONTHLY)
        )
        findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentPagerAdapter(
                supportFragmentManager
        ) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
        }
        // setupWithViewPager rebuilds the tabs from the adapter (two here), so it must run before
        // the loop below attaches custom views to those tabs.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))

        with(findViewById<TabLayout>(R.id.tabLayout)) {

            val tabWeekView = StepRecorderTabView(this@StepRecorderActivity).apply {
                setTitle(getString(R.string.tab_weekly))
            }
            val tabMonthView = StepRecorderTabView(this@StepRecorderActivity).apply {
                setTitle(getString(R.string.tab_month))
            }

            val tabViews = arrayOf(
                    tabWeekView,
                    tabMonthView
            )
            // one custom view per tab; stop if a tab is missing
            for (index in 0 until tabCount) {
                // This return leaves onCreate itself, so the initial selected style and the
                // listener registration below are skipped as well.
                val tab = getTabAt(index) ?: return
                // tabCount equals fragments.size (2), which keeps tabViews[index] in range; a
                // third page without a third tab view would throw here.
                tab.setCustomView(tabViews[index])
            }
            // Tab 0 is already selected before the listener is added, so its selected style is
            // applied by hand; the other tab keeps the style from its inflated layout.
            tabViews[0].showSelected()
            findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(
                    TabChangeListener()
            )
        }

    }

    /**
     * Restyles tabs as selection changes: onTabSelected shows the selected style, onTabUnselected
     * the unselected one, onTabReselected does nothing. Tabs whose custom view is not a StepRecorderTabView are ignored.
     */
    class TabChangeListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            (tab?.customView as? StepRecorderTabView)?.showSelected()
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            (tab?.customView as? StepRecorderTabView)?.showUnselected()
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {

        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // android.R.id.home is the up arrow enabled in onCreate; it closes this screen, and every
        // other item goes to the default handling.
        return if (item?.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // Logged on every start, so coming back from another screen or the background counts as a
        // new view.
        Analytics.logEvent("MyPage_WalkDetail_Page_Viewed")
    }
}
