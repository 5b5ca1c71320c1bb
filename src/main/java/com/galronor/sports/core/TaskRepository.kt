/*
 * A single instance fetches the task list through RequestHelper, and TaskDataReporter sends the
 * device-side values along with it. The callback receives either the data cast to the list of task
 * beans or the failure code.
 */
package com.galronor.sports.core

import com.bridazo.test.module.bytepower.gold.task.data.TaskData

/** The day's task list from the app server. */
class TaskRepository private constructor() {
    /** Told on the main thread. */
    interface TasksCallback {
        fun onTasksLoaded(list: List<TaskData>?)
        fun onFail(code: Int)
    }

    fun fetchTasks(callback: TasksCallback) {
        RequestHelper.execute(MainScreenApi.Holder.get().taskList()) { result ->
            when (result) {
                is RequestResult.Success<*> -> {
                    // The result's data is untyped here, hence the unchecked cast; null data is
                    // passed on as null.
                    @Suppress("UNCHECKED_CAST")
                    callback.onTasksLoaded(result.data as List<TaskData>?)
                }
                is RequestResult.Failure<*> -> callback.onFail(result.code)
            }
        }
    }

    companion object {
        private val instance = TaskRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** Sends what only the device knows of the tasks: today's steps, the check-in reminder switch, today's shares. */
object TaskDataReporter {
    @JvmStatic
    @JvmOverloads
    fun report(done: (() -> Unit)? = null) {
        // Built when report() is called, so each value is the one current at that moment.
        val body = mapOf<String, Any>(
                "steps" to StepCounter.getTodaySteps(),
                "check_in_reminder" to CheckInReminderManager.instance.isReminderEnabled(),
                "share_count" to ShareStatsTracker.getTodayCount())
        // done runs on whatever result comes back, success or failure, because the result is not
        // inspected.
        RequestHelper.execute(MainScreenApi.Holder.get().reportTaskData(body)) {
            done?.invoke()
        }
    }
}
