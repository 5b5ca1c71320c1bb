/*
 * Collects small main-screen helpers. AdRelationship reads placement lists from HSConfig,
 * AchievementSettings mixes a remote switch with a stored flag, and UserStatusHelper and
 * UserTaskLoader tie sign-in to TaskDataReporter and TaskRepository. DialogUtils adds dialogs by
 * fragment transaction, and LoadingHelper keeps at most one loading and one error overlay.
 */
package com.galronor.sports.core

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bridazo.test.R
import com.tormerio.app.framework.HSApplication
import org.json.JSONArray

/**
 * The ad placements of a feature (Application/Ads/<kind>/<feature>: a list in the config), from index on;
 * none configured: the placement named after the feature.
 */
abstract class AdRelationship(private val kind: String) {
    fun query(feature: String, index: Int): List<String> {
        val configured = HSConfig.get("Application", "Ads", kind, feature) as? JSONArray
        // A missing or non-array config gives an empty range, so the !! never runs on null.
        val all = (0 until (configured?.length() ?: 0)).map { configured!!.getString(it) }
        // Example: config [A, B, C] with index 1 gives [B, C]; index 3 or more gives [feature]; a
        // negative index makes drop throw.
        return all.drop(index).ifEmpty { listOf(feature) }
    }
}

/** The reward-video placements of a feature. */
class RewardRelationship : AdRelationship("RewardRelationship")

/** Whether the achievement tab is shown (remote switch), and the cash bonus's last visible state. */
object AchievementSettings {
    private const val PREFS = "achievement_settings"
    private const val KEY_BONUS_VISIBLE = "bonus_visible"

    private val prefs: SharedPrefs
        get() = SharedPrefs.getInstance(HSApplication.getContext(), PREFS)

    @JvmStatic
    fun isEnabled(): Boolean = HSConfig.getBoolean(true, "Application", "Modules", "Achievement", "TabEnabled")

    @JvmStatic
    fun saveVisibleState(visible: Boolean) = prefs.putBoolean(KEY_BONUS_VISIBLE, visible)

    @JvmStatic
    fun isBonusVisible(): Boolean = prefs.getBoolean(KEY_BONUS_VISIBLE, false)
}

/** The main screen's start work: the check-in reminder's alarm again (it is lost on reboot). */
class StartupInitializer {
    fun start() {
        // Only re-arms a reminder already switched on; a disabled one stays off.
        if (CheckInReminderManager.instance.isReminderEnabled()) {
            CheckInReminderManager.instance.enableReminder()
        }
    }
}

/** What follows the user's sign-in state: the signed-in user's id, and the day's progress told to the server. */
object UserStatusHelper {
    @JvmStatic
    var userId: String = ""
        private set

    /** A user signed in (or, with an empty UserInfo, out). */
    @JvmStatic
    fun onUserInfo(userInfo: UserInfoManager.UserInfo) {
        userId = userInfo.userId
        // An empty UserInfo clears userId, so the following onPageResumed sends nothing.
        onPageResumed()
    }

    /** Back on the main screen: tell the server the day's progress again (signed in only). */
    @JvmStatic
    fun onPageResumed() {
        // Both a user id and a token are needed; LoginStateManager.onLogout empties the token,
        // which ends the reports.
        if (userId.isNotEmpty() && !TokenManager.getToken().isNullOrEmpty()) {
            TaskDataReporter.report()
        }
    }
}

/** After sign-in: the day's task list (its duties fill the task rows). */
object UserTaskLoader {
    @JvmStatic
    fun load() {
        // Tasks are fetched from inside the report's callback, so they come after the progress
        // report.
        TaskDataReporter.report {
            TaskRepository.getInstance().fetchTasks(object : TaskRepository.TasksCallback {
                override fun onTasksLoaded(list: List<com.bridazo.test.module.bytepower.gold.task.data.TaskData>?) {
                    // A null list or a failure changes nothing; type 31 goes to GoldTaskDuty,
                    // other types to the duty TaskTypeDuty.of returns, and types without one are
                    // skipped.
                    list?.forEach { bean ->
                        if (bean.type == 31) GoldTaskDuty.setTaskData(bean) else TaskTypeDuty.of(bean.type)?.handle(bean)
                    }
                }

                override fun onFail(code: Int) {}
            })
        }
    }
}

/** Shows a dialog over an activity's fragments, also after its state was saved. */
object DialogUtils {
    @JvmStatic
    fun showDialog(activity: Activity, dialog: DialogFragment) {
        // An Activity that is no FragmentActivity gets no dialog and no error.
        val fm = (activity as? FragmentActivity)?.supportFragmentManager ?: return
        // The dialog's class simple name is its tag; commitAllowingStateLoss avoids the exception
        // after onSaveInstanceState, but such a dialog may be lost when the activity is restored.
        fm.beginTransaction().add(dialog, dialog.javaClass.simpleName).commitAllowingStateLoss()
    }
}

/**
 * Loading and error overlays over a parent: a spinner, or an error text whose tap calls retry.
 */
class LoadingHelper(private val retry: SimpleCallback) {
    private var loadingView: View? = null
    private var errorView: View? = null

    fun showLoading(parent: ViewGroup) {
        // Any earlier loading overlay is removed first, so repeated calls never stack spinners; an
        // error overlay stays until hideError.
        hideLoading()
        loadingView = LayoutInflater.from(parent.context).inflate(R.layout.layout_loading_overlay, parent, false).also {
            parent.addView(it, matchParent())
        }
    }

    fun hideLoading() {
        loadingView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        loadingView = null
    }

    fun showError(parent: ViewGroup) {
        hideError()
        errorView = LayoutInflater.from(parent.context).inflate(R.layout.layout_error_overlay, parent, false).also {
            it.setOnClickListener {
                // The error overlay is removed before retry runs, so retry can show loading again
                // on a clear parent.
                hideError()
                retry.onDone()
            }
            parent.addView(it, matchParent())
        }
    }

    fun hideError() {
        errorView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        errorView = null
    }

    fun isShowing(): Boolean = loadingView != null || errorView != null

    private fun matchParent() = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
}
