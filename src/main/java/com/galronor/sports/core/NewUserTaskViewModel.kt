/*
 * Holds the new-user task state behind LiveData and fetches it from the server through a Retrofit
 * interface. loadTask fills the task list and always records whether the load returned data.
 * claimTask posts an id, stores the returned reward and then reloads the list, so observers see
 * the reward first and the refreshed list after it.
 */
package com.galronor.sports.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The new-user tasks of the signed-in user, for the gift, task-list and reward dialogs of one
 * activity: the task list, whether each load came back, and the reward of the last claim.
 */
class NewUserTaskViewModel : ViewModel() {

    interface NewUserTaskApi {
        @GET("/new_user_task/list")
        fun list(): Call<HttpResponse<TaskBean>>

        @POST("/new_user_task/claim")
        fun claim(@Body body: Map<String, Int>): Call<HttpResponse<TaskDetailBean>>
    }

    private val task = MutableLiveData<TaskBean>()
    private val loadResult = MutableLiveData<Boolean>()
    private val reward = MutableLiveData<TaskDetailBean>()
    /**
     * A getter, so create runs again on every access, once per request.
     */
    private val api get() = ApiClient.INSTANCE.create(NewUserTaskApi::class.java)

    fun taskLiveData(): LiveData<TaskBean> = task

    fun loadResultLiveData(): LiveData<Boolean> = loadResult

    fun rewardLiveData(): MutableLiveData<TaskDetailBean> = reward

    fun loadTask() {
        api.list().send { data, _ ->
            if (data != null) {
                task.value = data
            }
            // Set on every load, false on failure, so observers hear about failed loads too; a
            // failure leaves the previous task value in place.
            loadResult.value = data != null
        }
    }

    /** Claims a finished task: its reward goes to rewardLiveData and the list reloads; onDone tells whether it paid. */
    fun claimTask(id: Int, onDone: (Boolean) -> Unit = {}) {
        api.claim(mapOf("id" to id)).send { data, _ ->
            if (data != null) {
                reward.value = data
                // The list is reloaded only after a paid claim; a failed claim leaves it as it is.
                loadTask()
            }
            onDone(data != null)
        }
    }
}
