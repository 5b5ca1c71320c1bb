/*
 * Holds the prize wheel screen's state in LiveData fields, which are filled by callbacks from the
 * PrizeWheelTaskAgency singleton. queryWheel first clears queryResult, then stores the daily
 * limits, times and coin value, and then chains fetchBoxInfo. openRewardBox also reloads the box
 * info after a non-null result. A failed wheel query or reward request is turned into a result
 * object with code -2; failures of box info, addCount and openRewardBox are dropped. Setting
 * LiveData.value needs the main thread, so the agency callbacks must run on it.
 */
package com.galronor.sports.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridazo.test.module.prizewheel.network.PrizeWheelTaskAgency
import com.bridazo.test.module.prizewheel.network.bean.AddCountResult
import com.bridazo.test.module.prizewheel.network.bean.BoxInfo
import com.bridazo.test.module.prizewheel.network.bean.RewardBoxResult
import com.bridazo.test.module.prizewheel.network.bean.WheelQueryResult
import com.bridazo.test.module.prizewheel.network.bean.WheelRewardResult

class PrizeWheelViewModel: ViewModel() {
    /**
     * Written by both queryWheel and addCount, so observers see whichever count arrived last.
     */
    val timesLiveData by lazy { MutableLiveData<Int>() }
    val countLiveData by lazy { MutableLiveData<Int>() }
    val coinLiveData by lazy { MutableLiveData<Int>() }
    val boxInfoLiveData by lazy { MutableLiveData<BoxInfo>() }
    val rewardBoxLiveData by lazy { MutableLiveData<RewardBoxResult>() }
    /*code == -2 local internet error*/
    val queryResult by lazy { MutableLiveData<WheelQueryResult>() }
    val rewardLiveData by lazy { MutableLiveData<WheelRewardResult>() }
    val loadingLiveData by lazy { MutableLiveData<Boolean>() }
    fun fetchBoxInfo() {
        PrizeWheelTaskAgency.getInstance().queryBoxInfo(object :  PrizeWheelTaskAgency.BoxInfoCallback {
            override fun onSuccess(data: BoxInfo?) {
                // A null body keeps the previous box info.
                data?.let {
                    boxInfoLiveData.value = it
                }
            }
            override fun onFail(code: Int){
                code.toString()
            }
        })
    }

    /**
     * The times value is passed to the agency after the callback, and the returned times replace
     * timesLiveData.
     */
    fun addCount(times: Int) {
        PrizeWheelTaskAgency.getInstance().addCount(object : PrizeWheelTaskAgency.AddCountCallback {
            override fun onSuccess(result: AddCountResult) {
                timesLiveData.value = result.data.times;
            }

            override fun onFail(code: Int) {
            }
        }, times);
    }
    /**
     * Plain fields that only queryWheel sets; they are not observable, so readers must poll them
     * after queryResult changes.
     */
    var dailyMaxTimes = 0
    var dailyUsedTimes = 0

    fun fetchWheelReward() {
        PrizeWheelTaskAgency.getInstance().requestWheelReward(object :  PrizeWheelTaskAgency.WheelRewardCallback {
            override fun onSuccess(data: WheelRewardResult) {
                rewardLiveData.value = data
            }

            override fun onFail(code: Int){
                // Follows the -2 convention of queryResult, so observers can tell a local failure
                // from a server reply.
                val result = WheelRewardResult()
                result.setCode(-2)
                rewardLiveData.value = result
            }
        })
    }

    fun openRewardBox(boxId: String) {
        PrizeWheelTaskAgency.getInstance().openRewardBox(object : PrizeWheelTaskAgency.RewardBoxCallback {
            override fun onSuccess(data: RewardBoxResult?) {
                if (data != null) {
                    rewardBoxLiveData.value = data
                    // Each successful open triggers a new fetch of the box info.
                    fetchBoxInfo()
                }
            }

            override fun onFail(errorCode: Int) {
                errorCode.toString()
            }
        }, boxId)
    }

    fun queryWheel() {
        // null while the query is in flight
        queryResult.value = null
        PrizeWheelTaskAgency.getInstance().queryWheel(object : PrizeWheelTaskAgency.WheelQueryCallback {
            override fun onSuccess(data: WheelQueryResult?) {
               dailyMaxTimes = data?.data?.daily_max_times ?: 0;
               // A missing used count becomes Int.MAX_VALUE while a missing max becomes 0, so
               // without data the used count is never below the max.
               dailyUsedTimes = data?.data?.daily_used_times ?: Int.MAX_VALUE;
               // Can post null to times and coin when the response lacks data.
               timesLiveData.value = data?.data?.times;
               coinLiveData.value = data?.data?.coin_value;
               queryResult.value = data;
                fetchBoxInfo()
            }

            override fun onFail(code: Int){
                val result = WheelQueryResult()
                result.setCode(-2)
                queryResult.value = result
            }
        });
    }

}
