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
     * Each LiveData is created on the first getter call, and that same instance is returned
     * afterwards, so setters and observers share it.
     */
    private val timesLiveData: Lazy<MutableLiveData<Int>> = lazy { MutableLiveData() }
    private val countLiveData: Lazy<MutableLiveData<Int>> = lazy { MutableLiveData() }
    private val coinLiveData: Lazy<MutableLiveData<Int>> = lazy { MutableLiveData() }
    private val boxInfoLiveData:  Lazy<MutableLiveData<BoxInfo>> = lazy { MutableLiveData() }
    private val rewardBoxLiveData:  Lazy<MutableLiveData<RewardBoxResult>> = lazy { MutableLiveData() }
    private val queryLiveData:  Lazy<MutableLiveData<WheelQueryResult>> = lazy { MutableLiveData() }
    private val rewardLiveData:  Lazy<MutableLiveData<WheelRewardResult>> = lazy { MutableLiveData() }
    private val loadingLiveData: Lazy<MutableLiveData<Boolean>> = lazy { MutableLiveData() }
    /*code == -2 local internet error*/
    fun getQueryResult(): MutableLiveData<WheelQueryResult> {
        return queryLiveData.value
    }
    fun getLoadingLiveData(): MutableLiveData<Boolean> {
        return loadingLiveData.value
    }
    fun getRewardLiveData(): MutableLiveData<WheelRewardResult> {
        return rewardLiveData.value
    }
    fun fetchBoxInfo() {
        PrizeWheelTaskAgency.getInstance().queryBoxInfo(object :  PrizeWheelTaskAgency.BoxInfoCallback {
            // Setting value requires the main thread, so these callbacks are expected to arrive
            // there. Null data keeps the previous box info.
            override fun onSuccess(data: BoxInfo?) {
                data?.let {
                    getBoxInfoLiveData().value = it
                }
            }
            override fun onFail(code: Int){
                code.toString()
            }
        })
    }

    fun getBoxInfoLiveData(): MutableLiveData<BoxInfo> {
        return boxInfoLiveData.value
    }

    fun addCount(times: Int) {
        PrizeWheelTaskAgency.getInstance().addCount(object : PrizeWheelTaskAgency.AddCountCallback {
            override fun onSuccess(result: AddCountResult) {
                // Publishes the times count returned by the server. A failure leaves the old
                // value.
                getTimesLiveData().value = result.data.times;
            }

            override fun onFail(code: Int) {
            }
        }, times);
    }
    private var dailyMaxTimes = 0
    private var dailyUsedTimes = 0
    fun getDailyUsedTimes(): Int {
        return dailyUsedTimes
    }

    fun getCountLiveData(): MutableLiveData<Int> {
        return countLiveData.value
    }

    fun getRewardBoxLiveData(): MutableLiveData<RewardBoxResult> {
        return rewardBoxLiveData.value
    }

    fun fetchWheelReward() {
        PrizeWheelTaskAgency.getInstance().requestWheelReward(object :  PrizeWheelTaskAgency.WheelRewardCallback {
            override fun onSuccess(data: WheelRewardResult) {
                getRewardLiveData().value = data
            }

            override fun onFail(code: Int){
                // A failure is still published, as a result with code -2, so each request gives
                // observers exactly one update.
                val result = WheelRewardResult()
                result.setCode(-2)
                getRewardLiveData().value = result
            }
        })
    }


    fun setDailyMaxTimes(times: Int) {
        dailyMaxTimes = times
    }

    fun setDailyUsedTimes(times: Int) {
        dailyUsedTimes = times
    }

    fun openRewardBox(boxId: String) {
        PrizeWheelTaskAgency.getInstance().openRewardBox(object : PrizeWheelTaskAgency.RewardBoxCallback {
            override fun onSuccess(data: RewardBoxResult?) {
                if (data != null) {
                    getRewardBoxLiveData().value = data
                    // Box info is fetched again only after a non-null result.
                    fetchBoxInfo()
                }
            }

            override fun onFail(errorCode: Int) {
                errorCode.toString()
            }
        }, boxId)
    }

    fun queryWheel() {
        PrizeWheelTaskAgency.getInstance().queryWheel(object : PrizeWheelTaskAgency.WheelQueryCallback {
            override fun onSuccess(data: WheelQueryResult?) {
               // The daily counters are set before the query result is published, so its observers
               // read current values. A missing max falls back to 0, and missing used times fall
               // back to Int.MAX_VALUE, so used never reads as below any max.
               setDailyMaxTimes(data?.data?.daily_max_times ?: 0);
               setDailyUsedTimes(data?.data?.daily_used_times ?: Int.MAX_VALUE);
               getTimesLiveData().value = data?.data?.times;
               getCoinLiveData().value = data?.data?.coin_value;
               getQueryResult().value = data;
                fetchBoxInfo()
            }

            override fun onFail(code: Int){
                // This uses the same -2 failure code as the reward request. The daily counters and
                // the other LiveData keep their last values.
                val result = WheelQueryResult()
                result.setCode(-2)
                getQueryResult().value = result
            }
        });
    }

    fun getCoinLiveData(): MutableLiveData<Int> {
        return coinLiveData.value;
    }

    fun getDailyMaxTimes(): Int {
        return dailyMaxTimes
    }

    fun getTimesLiveData(): MutableLiveData<Int> {
        return timesLiveData.value;
    }

}
