/*
 * Holds the walk page's new-user reward state in a process-wide object, so it serves one page at a
 * time. attach stores the token, root and fragment manager, adds the task strip once, and observes
 * the task list to keep the strip on the claimable or running task. showAfterAd puts the gift
 * dialog between two steps. handleTaskAction claims the claimable task and shows the reward dialog
 * when the claim paid, and onResultClosed keeps the type of the last paid result. finish only
 * removes the strip; release drops the page references, after which isAttached is false and the
 * task calls do nothing.
 */
package com.galronor.sports.core

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solvotor.view.NewUserTaskFirstDialog
import com.solvotor.view.NewUserTaskNotificationView
import com.solvotor.view.NewUserTaskRewardDialog

/**
 * The new-user reward session of the walk page: attach() binds it to the page (user token, root view,
 * fragment manager), showAfterAd() runs its two steps, the result pages tell it when they close, and
 * finish()/release() end it. The new-user parts (task strip, gift and reward dialogs) come with the
 * new-user area.
 */
object RewardSession {

    /** Told when a reward page of the session shows. */
    interface RewardListener {
        fun onReward() {}
    }

    /**
     * Set only by attach and cleared by release; other code can read them but not write them.
     */
    var token: String? = null
        private set
    var root: FrameLayout? = null
        private set
    var fragmentManager: FragmentManager? = null
        private set

    /** Action or event type of the last result page that closed; 0 before any. */
    var lastClosedType: Int = 0
        private set

    /**
     * Attached means a root is held; the token and fragment manager are not checked.
     */
    val isAttached: Boolean
        get() = root != null

    fun attach(token: String, root: FrameLayout, fm: FragmentManager?) {
        this.token = token
        this.root = root
        this.fragmentManager = fm
        // the task strip at the foot of the page follows the task list: the first claimable task,
        // else the first under way; with every task claimed the strip goes
        val strip = root.findViewWithTag<NewUserTaskNotificationView>(STRIP_TAG) ?: NewUserTaskNotificationView(root.context).also {
            it.tag = STRIP_TAG
            it.visibility = View.GONE
            root.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        }
        // A root whose context is not a FragmentActivity gets the strip but no observer and no
        // task load.
        val activity = root.context as? FragmentActivity ?: return
        val viewModel = taskViewModel() ?: return
        viewModel.taskLiveData().observe(activity, Observer { bean ->
            val task = bean.tasks.firstOrNull { it.status == 2 } ?: bean.tasks.firstOrNull { it.status == 1 }
            if (task == null) {
                // No claimable or running task is left, so the strip is removed from the root; the
                // observer stays registered.
                finish()
                return@Observer
            }
            strip.visibility = View.VISIBLE
            strip.showTaskInfo(task)
        })
        // The load starts after the observer is in place, so its first answer reaches the strip.
        viewModel.loadTask()
    }

    private const val STRIP_TAG = "NewUserTaskNotificationView"

    /**
     * Null before attach, after release, or when the root's context is not a FragmentActivity; the
     * model is scoped to that activity.
     */
    private fun taskViewModel() = (root?.context as? FragmentActivity)?.let {
        ViewModelProviders.of(it).get(NewUserTaskViewModel::class.java)
    }

    /** Runs [first], then [second]: the new-user area shows its dialog between them. */
    fun showAfterAd(first: () -> Unit, second: () -> Unit) {
        first()
        fragmentManager?.let { NewUserTaskFirstDialog.show(it, "NewUserTaskFirstDialog") }
        second()
    }

    /** Ends the session's reward part; the page stays attached until release(). */
    fun finish() {
        // Neither releases the page nor stops the observer; release must still be called.
        root?.findViewWithTag<View>(STRIP_TAG)?.let { root?.removeView(it) }
    }

    /** Drops the page the session was attached to. */
    fun release() {
        token = null
        root = null
        fragmentManager = null
    }

    /** A result page closed ([rewarded]: it paid out), with its action or event type. */
    fun onResultClosed(rewarded: Boolean, type: Int) {
        // A close that did not pay leaves the last paid type unchanged.
        if (rewarded) {
            lastClosedType = type
        }
    }

    /** The new-user task strip's action button: claims the claimable task. */
    fun handleTaskAction() {
        val viewModel = taskViewModel() ?: return
        // Reads the last list the model holds; if none has loaded yet or no task is claimable, the
        // button does nothing.
        val task = viewModel.taskLiveData().value?.tasks?.firstOrNull { it.status == 2 } ?: return
        viewModel.claimTask(task.id) { paid ->
            val fm = fragmentManager
            // The dialog needs both a paid claim and a fragment manager that is still held; after
            // release the claim still runs but shows nothing.
            if (paid && fm != null) {
                NewUserTaskRewardDialog.show(fm, "NewUserTaskRewardDialog")
            }
        }
    }
}
