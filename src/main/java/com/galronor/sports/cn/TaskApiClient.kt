/*
 * Declares the task endpoints as a Retrofit interface. The flow is to fetch the current task, ask
 * for its detail by id, then submit it, echoing the id, type, rewardType and token that the
 * current-task call gave.
 */
package com.galronor.sports.cn

import com.galronor.sports.core.ApiClient
import com.galronor.sports.core.HttpResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The one-task flow of the app server: the user's current task, its detail, and submitting it done. */
interface TaskApi {
    @GET("/task/current")
    fun getTaskList(): Call<HttpResponse<TaskBean>>

    @POST("/task/detail")
    fun getTaskDetail(@Body request: TaskDetailRequest): Call<HttpResponse<TaskDetailBean>>

    @POST("/task/submit")
    fun submitTask(@Body request: SubmitTaskRequest): Call<HttpResponse<Any>>
}

object TaskApiClient {
    /**
     * Each read creates the service anew through the core ApiClient; nothing is cached.
     */
    val api: TaskApi
        get() = ApiClient.INSTANCE.create(TaskApi::class.java)
}

/** The user's current task; token proves the submit comes from this hand-out. */
data class TaskBean(val id: Int, val type: Int, val rewardType: Int, val token: String)

data class TaskDetailBean(val id: Int, val type: Int, val rewardType: Int, val title: String, val rewardCount: Int, val status: Int)

data class TaskDetailRequest(val id: Int)

/**
 * The fields mirror TaskBean one to one, so a fetched task can be copied straight into the
 * request.
 */
data class SubmitTaskRequest(val id: Int, val type: Int, val rewardType: Int, val token: String)
