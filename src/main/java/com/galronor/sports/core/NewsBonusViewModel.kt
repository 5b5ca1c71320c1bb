/*
 * Wraps the NewsBonusManager singleton for the UI. Each method first installs a listener on the
 * manager and then starts a query or claim, and the listener turns the outcome into values in
 * lazily created LiveData. Failure and unavailability both become default values rather than
 * separate errors.
 */
package com.galronor.sports.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bridazo.test.module.dailynews.bean.NewsBonusQueryBean
import com.bridazo.test.module.dailynews.bean.NewsBonusRewardBean

import java.io.Serializable

/**
 * 聚合 领取奖励
 */
class NewsBonusViewModel : ViewModel(), Serializable {

    val timesLiveData by lazy {
        MutableLiveData<Int>()
    }

    val stateLiveData by lazy {
        MutableLiveData<Boolean>()
    }

    val resultLiveData by lazy {
        MutableLiveData<Pair<Boolean, NewsBonusRewardBean.DataBean>>()
    }

    fun queryBonusTimes() {
        NewsBonusManager.getInstance().setQueryListener(object : NewsBonusManager.QueryListener {
            override fun onSuccess(dataBean: NewsBonusQueryBean.DataBean?) {
                // When the data bean is null, the times value becomes null while the state is
                // still reported as true.
                timesLiveData.value = dataBean?.lastRewardTimes
                stateLiveData.value = true
            }

            override fun onUnavailable() {
                timesLiveData.value = 0
                stateLiveData.value = false
            }

            override fun onError(e: Exception?) {
                timesLiveData.value = 0
                stateLiveData.value = false
            }
        })
        NewsBonusManager.getInstance().queryBonus()
    }

    fun claimBonus() {
        NewsBonusManager.getInstance().setRewardListener(object : NewsBonusManager.RewardListener {
            override fun onSuccess(dataBean: NewsBonusRewardBean.DataBean?) {
                // A success with null data posts nothing, so observers see no update in that case.
                if (dataBean != null) resultLiveData.value = true to dataBean
            }

            override fun onUnavailable() {
                // Failure pairs false with an empty DataBean, so the posted Pair always has both
                // parts non-null.
                resultLiveData.value = false to NewsBonusRewardBean.DataBean()
            }

            override fun onError(e: Exception?) {
                resultLiveData.value = false to NewsBonusRewardBean.DataBean()
            }
        })
        NewsBonusManager.getInstance().claimReward()
    }
}
