/*
 * Loads a task, loads a task's detail by id, and submits the loaded task back through
 * TaskApiClient, publishing each outcome to LiveData. Any failure sets errorLiveData to true.
 */
package com.galronor.sports.cn

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TaskDetailViewModel : ViewModel() {

    val taskLiveData = MutableLiveData<TaskBean>()
    val taskDetailLiveData = MutableLiveData<TaskDetailBean>()
    val errorLiveData = MutableLiveData<Boolean>()
    val submitSuccessLiveData = MutableLiveData<Boolean>()

    fun fetchTask() {
        val request = TaskApiClient.api.getTaskList()
        // On success the whole task is kept in taskLiveData, and submitTask later reads its id,
        // type, reward type and token from there.
        execute(request) {
            when (it) {
                is HttpResult.HttpSuccess -> {
                    taskLiveData.value = it.data
                }

                is HttpResult.HttpFailure -> {
                    val errMsg = StringBuilder(" err: ")
                    errMsg.append(it.error.code)
                    errorLiveData.value = true
                }
            }
        }
    }

    fun fetchTaskDetail(id : Int) {
        // Independent of fetchTask: the caller supplies the id, and the response is stored without
        // touching taskLiveData.
        val request = TaskApiClient.api.getTaskDetail(TaskDetailRequest(id))
        execute(request) {
            when (it) {
                is HttpResult.HttpSuccess -> {
                    taskDetailLiveData.value = it.data
                }

                is HttpResult.HttpFailure -> {
                    it.error
                    errorLiveData.value = true
                }
            }
        }
    }

    fun submitTask() {
        // Does nothing when no task has been loaded, so fetchTask must succeed before submitting.
        // In that case no request is sent and no error is reported.
        taskLiveData.value?.let {
            val request = TaskApiClient.api.submitTask(
                SubmitTaskRequest(it.id, it.type, it.rewardType, it.token)
            )
            execute(request) { result ->
                when (result) {
                    is HttpResult.HttpSuccess -> {
                        result.data
                        submitSuccessLiveData.value = true
                    }
                    is HttpResult.HttpFailure -> {
                        result.error
                        errorLiveData.value = true
                    }
                }
            }
        }
    }
}
