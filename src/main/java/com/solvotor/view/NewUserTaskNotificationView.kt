/*
 * Fills a constraint layout, inflated into itself, with the title, reward, progress and action
 * state of one task row. showTaskInfo does nothing unless findViewWithTag finds a view carrying
 * the expected tag. It fills only the child views that exist and picks one action button by
 * status. Taps on the enabled action go through a shared listener to
 * RewardSession.handleTaskAction.
 */
package com.solvotor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solvotor.R
import com.galronor.sports.core.RewardSession
import com.galronor.sports.core.TaskBean

class NewUserTaskNotificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.layout_new_user_notification, this)
    }


    fun showTaskInfo(taskInfo: TaskBean.Data.TaskData) {
        // A ViewGroup checks its own tag before its children, so this finds itself only if its tag
        // is set to this string. Otherwise, and with no tagged descendant, the method returns
        // without changing anything.
        val notificationLayout = findViewWithTag<NewUserTaskNotificationView>("NewUserTaskNotificationView")

        if (notificationLayout != null) {
            val messageView = notificationLayout.findViewById<TextView>(R.id.newUserTaskDialogTaskTitle)
            if (messageView != null) {
                messageView.text = taskInfo.title()
            }
            val rewardView = notificationLayout.findViewById<TextView>(R.id.newUserTaskDialogTaskReward)
            if (rewardView != null) {
                // The reward passes through toInt before formatting, so any fractional part is
                // dropped.
                rewardView.text = rewardView.resources.getString(R.string.new_user_task_dialog_task_reward, taskInfo.reward().toInt())
            }
            val progressView = notificationLayout.findViewById<ProgressBar>(R.id.newUserTaskDialogTaskProgress)
            if (progressView != null) {
                // Max is set before progress because ProgressBar clamps progress to the current
                // max. With target 5 and progress 3, the bar shows 3 of 5 and the text gets (3,
                // 5).
                progressView.max = taskInfo.target()
                progressView.progress = taskInfo.progress().toInt()
            }
            val progressTextView = notificationLayout.findViewById<TextView>(R.id.newUserTaskDialogTaskProgressText)
            if (progressTextView != null) {
                progressTextView.text =
                    progressTextView.resources.getString(R.string.new_user_task_dialog_progress_text, taskInfo.progress().toInt(), taskInfo.target())
            }
            val actionEnabledView = notificationLayout.findViewById<TextView>(R.id.newUserTaskDialogTaskActionEnabled)
            val actionIdleView = notificationLayout.findViewById<TextView>(R.id.newUserTaskDialogTaskActionIdle)
            val actionDisabledView = notificationLayout.findViewById<TextView>(R.id.newUserTaskDialogTaskActionDisabled)
            // The disabled button is hidden in every case.
            actionDisabledView?.visibility = View.GONE
            actionEnabledView?.let {
                it.setOnClickListener(ActionClickListener)
                // Status 2 shows the enabled button and hides idle; status 1 shows idle and hides
                // enabled; any other status hides both. The click listener is attached whatever
                // the status.
                if (taskInfo.status() == 2) {
                    it.visibility = View.VISIBLE
                    actionIdleView?.visibility = View.GONE
                } else it.visibility = View.GONE
            }

            actionIdleView?.let {
                if (taskInfo.status() == 1) {
                    it.visibility = View.VISIBLE
                    actionEnabledView?.visibility = View.GONE
                } else it.visibility = View.GONE
            }
        }
    }

    /**
     * A single stateless object, so every view shares one listener instance.
     */
    object ActionClickListener : OnClickListener {
        override fun onClick(v: View) {
            RewardSession.handleTaskAction()
        }
    }

}
