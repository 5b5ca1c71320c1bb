/*
 * Hosts one fragment per page. The static starters put a fragment class name and an already
 * resolved title into the intent, and onCreate instantiates that class by name through the
 * fragment factory. onAttachFragment then hooks the game fragments so their retry or reset ends
 * this page. With a null name the fragment step is skipped and the placeholder is shown instead.
 */
package com.bridazo.test.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.module.prizewheel.fragment.PrizeWheelFragment
import com.calvario.view.CrosswordFragment
import com.galronor.sports.core.RewardManager
import com.zallevia.ScratchCardFragment

/**
 * One full-screen page under a Toolbar: the fragment named by [EXTRA_KEY_FRAGMENT]. Without a
 * fragment (a mini-game that has no runtime here) the page shows a placeholder text.
 */
class FragmentContainerActivity : HSAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // A missing title extra leaves the toolbar without a title.
        toolbar.title = intent.getStringExtra(EXTRA_KEY_TITLE)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black)
        toolbar.setNavigationOnClickListener { finish() }

        val fragmentName = intent.getStringExtra(EXTRA_KEY_FRAGMENT)
        if (fragmentName == null) {
            findViewById<View>(R.id.placeholderText).visibility = View.VISIBLE
        } else if (savedInstanceState == null) {
            // The factory resolves the class by name with this activity's class loader; a name
            // that matches no class makes instantiate throw.
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentName)
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
        }
    }

    /** The games' "play other" buttons lead back to the main screen; the crossword shows at once. */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // Runs for every fragment attached to this activity's manager, restored ones too, so the
        // hooks are set again after recreation.
        if (fragment is CrosswordFragment) {
            // A retry from the crossword closes this page; visibility changes are ignored.
            fragment.listener = object : CrosswordFragment.VisibilityListener {
                override fun onVisibilityChanged(isVisible: Boolean) {}
                override fun onRetry() = finish()
            }
            fragment.userVisibleHint = true
        } else if (fragment is ScratchCardFragment) {
            // The scratch card reaches this page through RewardManager's helper, and a reset
            // finishes the page.
            RewardManager.setAdHelper(object : RewardManager.AdHelper {
                override fun reset() = finish()
            })
        }
    }

    companion object {
        const val EXTRA_KEY_FRAGMENT = "EXTRA_KEY_FRAGMENT"
        const val EXTRA_KEY_TITLE = "EXTRA_KEY_TITLE"

        /**
         * Given as strings rather than class references, so they are checked only when instantiate
         * runs.
         */
        private const val HEALTH_FRAGMENT = "com.bridazo.test.main.health.HealthFragment"
        private const val SHORT_VIDEO_FRAGMENT = "com.bridazo.test.main.shortvideo.ShortVideoFragment"

        /**
         * The title is resolved here with the caller's resources, so the extra carries text, not a
         * resource id; a null fragment name reaches onCreate as the placeholder case.
         */
        private fun open(activity: Activity, fragmentName: String?, titleRes: Int) {
            val intent = Intent(activity, FragmentContainerActivity::class.java)
            intent.putExtra(EXTRA_KEY_FRAGMENT, fragmentName)
            intent.putExtra(EXTRA_KEY_TITLE, activity.getString(titleRes))
            activity.startActivity(intent)
        }

        /** The health page. */
        @JvmStatic
        fun start(activity: Activity) = open(activity, HEALTH_FRAGMENT, R.string.page_title_health)

        /** The prize wheel. */
        @JvmStatic
        fun startWheel(activity: Activity) = open(activity, PrizeWheelFragment::class.java.name, R.string.hot_activity_wheel)

        /** The scratch card. */
        @JvmStatic
        fun startScratch(activity: Activity) = open(activity, ScratchCardFragment::class.java.name, R.string.hot_activity_scratch)

        /** The crossword. */
        @JvmStatic
        fun startCrossword(activity: Activity) = open(activity, CrosswordFragment::class.java.name, R.string.hot_activity_idiom)

        /** The short-video feed. */
        @JvmStatic
        fun startShortVideo(activity: Activity) = open(activity, SHORT_VIDEO_FRAGMENT, R.string.page_title_short_video)

        /** The lottery mini-game: no mini-game runtime here, so the placeholder page. */
        @JvmStatic
        fun startLottery(activity: Activity) = open(activity, null, R.string.hot_activity_lottery)
    }
}
