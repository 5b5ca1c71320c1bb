/*
 * Decides when to show the daily sign-in prompt and claims the first or second sign-in reward
 * through the BytePower API, publishing each result in LiveData for the UI. queryStatus combines
 * the server's maximum and remaining counts with a locally stored last-claim time, and posts the
 * status only once the configured wait has passed. Each successful claim stores a new timestamp,
 * so it restarts the wait that the next queryStatus checks.
 */
package com.galronor.sports.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.galronor.sports.cn.BytePowerApi
import com.tormerio.app.framework.HSApplication
import com.bridazo.test.module.bytepower.clockin.ClockInRewardBean
import com.bridazo.test.module.bytepower.clockin.ClockInRewardParams
import com.bridazo.test.module.bytepower.clockin.ClockInStatusBean

class ClockInViewModel : ViewModel() {

    //比如签到时间配置60,120则首次签到到第二次 隔60分钟可点，第二次到第三次隔120分钟可点，以此类推

    val statusLiveData = MutableLiveData<ClockInStatusBean>()

    /**
     * 点击尝试领取第一次签到
     */
    val firstRewardLiveData = MutableLiveData<ClockInRewardBean>()

    /**
     * Receives the second claim's reward, or null when that request fails, so observers must
     * handle null.
     */
    val secondRewardLiveData = MutableLiveData<ClockInRewardBean>()

    /**
     * Holds the last successful claim time in milliseconds under SP_KEY_CLOCK_IN_TIME; both claim
     * methods write it and queryStatus reads it.
     */
    private val cache = SharedPrefs.getInstance(HSApplication.getContext(), "coffee_file_clock_in")

    /**
     * 是否开启签到逻辑（每日任务）
     */
    fun isDailySignEnabled(): Boolean {
        // The last argument is the fallback, so sign-in stays enabled unless the remote value
        // turns it off.
        return RemoteConfig.getBoolean("topic-7sfim0dc5", "dailysign_switch", true)
    }

    fun queryStatus() {
        if (!isDailySignEnabled()) return
        val request = ApiClient.INSTANCE.create(BytePowerApi::class.java).queryStatus()
        RequestHelper.execute(request) { result ->
            if (result is RequestResult.Success<*>) {
                val resultBean = result.data as ClockInStatusBean
                // With no sign-ins left, nothing is posted and the prompt stays hidden.
                if (resultBean.remain_clock_in_count == 0) return@execute
                // Count already used, e.g. max 7 and remain 5 gives 2.
                val signedTimes = resultBean.max_clock_in_count - resultBean.remain_clock_in_count
                if (signedTimes == 0) {
                    //首次签到直接弹出
                    statusLiveData.value = resultBean
                }
                else {
                    //间隔
                    val lastSignTime =
                        cache.getLong("SP_KEY_CLOCK_IN_TIME", 0L)
                    try {
                        val intervalMins = AppConfig.getList(
                            "Application",
                            "Modules",
                            "DailySign",
                            "IntervalMin"
                        ) as ArrayList<Int>
                        // The wait after the n-th sign-in is list entry n-1, and counts past the
                        // list reuse the last entry. With 60,120 and 3 sign-ins, index 2 is
                        // clamped to 1, giving 120 minutes, or 7,200,000 ms.
                        var intervalMinsIndex = signedTimes - 1
                        if (intervalMinsIndex > intervalMins.size - 1) intervalMinsIndex = intervalMins.size - 1
                        val currentIntervalMins =
                            intervalMins[intervalMinsIndex] * 60 * 1000L
                        // The elapsed time must exceed the interval. With no stored time the
                        // default 0 makes it huge, so the prompt shows.
                        if (System.currentTimeMillis() - lastSignTime > currentIntervalMins) {
                            statusLiveData.value = resultBean
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            if (result is RequestResult.Failure<*>) {
                //error
                result.error
            }
        }
    }

    fun claimFirstReward() {
        val request = ApiClient.INSTANCE.create(BytePowerApi::class.java).claimReward(ClockInRewardParams(1))
        RequestHelper.execute(request) { result ->
            if (result is RequestResult.Success<*>) {
                val reward = result.data as ClockInRewardBean
                // Stamped only on success, so a failed claim does not restart the wait.
                cache.putLong("SP_KEY_CLOCK_IN_TIME", System.currentTimeMillis())
                firstRewardLiveData.value = reward
            }
            if (result is RequestResult.Failure<*>) {
                result.error
                firstRewardLiveData.value = null
            }
        }
    }

    fun claimSecondReward() {
        val request = ApiClient.INSTANCE.create(BytePowerApi::class.java).claimReward(ClockInRewardParams(2))
        RequestHelper.execute(request) { result ->
            if (result is RequestResult.Success<*>) {
                val reward = result.data as ClockInRewardBean
                cache.putLong("SP_KEY_CLOCK_IN_TIME", System.currentTimeMillis())
                secondRewardLiveData.value = reward
            }
            if (result is RequestResult.Failure<*>) {
                result.error
                secondRewardLiveData.value = null
            }
        }
    }

}
