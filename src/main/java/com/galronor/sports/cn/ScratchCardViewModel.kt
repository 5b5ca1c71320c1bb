/*
 * Drives a scratch-card screen. It loads the card status when created, then uses the main and sub
 * reward ids from that status to fetch card rewards, and the extra value from the main card to
 * claim an extra reward. Results are published through LiveData, failures set errorFlag to true,
 * and a first-play flag and a scratch counter are kept in the sp_file_scratch preferences.
 */
package com.galronor.sports.cn

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.galronor.sports.core.Result
import com.galronor.sports.core.SharedPrefs
import com.zallevia.http.bean.RewardCardBean
import com.zallevia.http.bean.RewardCardRequestBean
import com.zallevia.http.bean.RewardCardStatusBean
import com.zallevia.http.bean.RewardExtraBean
import com.zallevia.http.bean.RewardExtraRequestBean

class ScratchCardViewModel : ViewModel() {

    val cardStatus by lazy { MutableLiveData<RewardCardStatusBean>() }

    val mainCardReward by lazy { MutableLiveData<RewardCardBean.MainCardRewardBean>() }

    val subCardReward by lazy { MutableLiveData<RewardCardBean.SubCardRewardBean>() }

    val extraReward by lazy { MutableLiveData<RewardExtraBean>() }

    /**
     * Filled by fetchMainCard and read back by fetchExtraReward as the amount to claim.
     */
    val extraValue by lazy { MutableLiveData<Int>() }

    val chanceCount by lazy { MutableLiveData<Int>() }

    val errorFlag by lazy { MutableLiveData<Boolean>() }

    /**
     * Holds the latest current_value from a main or sub card response. It is a plain field, so
     * observers are not notified when it changes.
     */
    var currentValue = 0

    init {
        // Starts the status request as soon as the ViewModel is created, so the later fetches can
        // read the reward ids from cardStatus.
        loadCardStatus()
    }

    /**
     * Returns true while the key has never been written, and false once markNotFirstPlay has
     * stored false.
     */
    fun isFirstPlay(context: Context) = SharedPrefs.getInstance(context, "sp_file_scratch").getBoolean("IS_FIRST_PLAY", true)

    fun markNotFirstPlay(context: Context) {
        SharedPrefs.getInstance(context, "sp_file_scratch").putBoolean("IS_FIRST_PLAY", false)
    }

    fun incrementScratchNum(context: Context): Int {
        val sharedPrefs = SharedPrefs.getInstance(context, "sp_file_scratch")
        // Reads, increments and writes back: with nothing stored, the first call saves and returns
        // 1, and the next call returns 2.
        val num = sharedPrefs.getInt("SCRATCH_NUM", 0) + 1
        sharedPrefs.putInt("SCRATCH_NUM", num)
        return num
    }

    fun loadCardStatus() {
        val request = ApiClient.api.getRewardCardStatus()
        handleResult(request) {
            when (it) {
                is Result.Success -> {
                    // LiveData.value may only be set on the main thread, so this callback is
                    // expected to run there.
                    cardStatus.value = it.value
                }

                is Result.Failure -> {
                    it.error
                    errorFlag.value = true
                }
            }
        }
    }

    fun fetchMainCard() {
        val request = ApiClient.api.getMainCardReward(RewardCardRequestBean().apply {
            // If the status has not arrived yet, -1 is sent instead of a real id, so this call
            // should follow a successful loadCardStatus.
            main_reward_id = cardStatus.value?.main_reward_id ?: -1
        })
        handleResult(request) {
            when (it) {
                is Result.Success -> {
                    mainCardReward.value = it.value.main_card_reward
                    currentValue = it.value.current_value
                    extraValue.value = it.value.extra_reward_value
                }

                is Result.Failure -> {
                    it.error
                    errorFlag.value = true
                }
            }
        }
    }

    fun fetchSubCard() {
        val request = ApiClient.api.getSubCardReward(RewardCardRequestBean().apply {
            // Uses the same fallback as the main card: -1 is sent when no status is loaded.
            sub_reward_id = cardStatus.value?.sub_reward_id ?: -1
        })
        handleResult(request) {
            when (it) {
                is Result.Success -> {
                    subCardReward.value = it.value.sub_card_reward
                    currentValue = it.value.current_value
                }

                is Result.Failure -> {
                    it.error
                    errorFlag.value = true
                }
            }
        }
    }

    fun giveUp() {
        val request = ApiClient.api.giveUpReward()
        handleResult(request) {
            when (it) {
                is Result.Success -> {
                    it.value
                    // Status is reloaded whether giving up succeeded or failed, so cardStatus is
                    // refreshed from the server in both cases.
                    loadCardStatus()
                }

                is Result.Failure -> {
                    it.error
                    loadCardStatus()
                }
            }
        }
    }

    fun addChance() {
        val request = ApiClient.api.getAddChance()
        handleResult(request) {
            when (it) {
                is Result.Success -> {
                    chanceCount.value = it.value.add_reward_card_count
                }

                is Result.Failure -> {
                    it.error
                    errorFlag.value = true
                }
            }
        }
    }

    fun fetchExtraReward() {
        val request = ApiClient.api.getExtraReward(RewardExtraRequestBean().apply {
            reward_type = 1
            // reward_type is fixed at 1, and reward_value falls back to 0 when fetchMainCard has
            // not delivered an extra value.
            reward_value = extraValue.value ?: 0
        })
        handleResult(request) {
            when (it) {
                is Result.Success -> {
                    extraReward.value = it.value
                }

                is Result.Failure -> {
                    it.error
                    errorFlag.value = true
                }
            }
        }
    }
}
