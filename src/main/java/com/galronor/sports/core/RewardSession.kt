package com.galronor.sports.core

import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager

/**
 * The new-user reward session of the walk page: attach() binds it to the page (user token, root view,
 * fragment manager), showAfterAd() runs its two steps, the result pages tell it when they close, and
 * finish()/release() end it. The new-user parts (task strip, gift and reward dialogs) come with the
 * new-user area.
 */
object RewardSession {

    /**
     * Told when a reward page of the session shows. One callback under three names: implementers
     * override onReward(); the result pages call onResultShown() or onShow().
     */
    interface RewardListener {
        fun onReward() {}

        fun onResultShown() = onReward()

        fun onShow() = onReward()
    }

    var token: String? = null
        private set
    var root: FrameLayout? = null
        private set
    var fragmentManager: FragmentManager? = null
        private set

    /** Action or event type of the last result page that closed; 0 before any. */
    var lastClosedType: Int = 0
        private set

    val isAttached: Boolean
        get() = root != null

    fun attach(token: String, root: FrameLayout, fm: FragmentManager?) {
        this.token = token
        this.root = root
        this.fragmentManager = fm
    }

    /** Runs [first], then [second]: the new-user area shows its dialog between them. */
    fun showAfterAd(first: () -> Unit, second: () -> Unit) {
        first()
        second()
    }

    /** Ends the session's reward part; the page stays attached until release(). */
    fun finish() {
    }

    /** Drops the page the session was attached to. */
    fun release() {
        token = null
        root = null
        fragmentManager = null
    }

    /** A result page closed ([rewarded]: it paid out), with its action or event type. */
    fun onResultClosed(rewarded: Boolean, type: Int) {
        if (rewarded) {
            lastClosedType = type
        }
    }

    /** The coin result page's name for onResultClosed. */
    fun onRewardPageClosed(rewarded: Boolean, type: Int) = onResultClosed(rewarded, type)

    /** The new-user task strip's action button: claims the claimable task. */
    fun handleTaskAction() {
    }
}
