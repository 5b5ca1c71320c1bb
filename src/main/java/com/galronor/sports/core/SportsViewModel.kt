/*
 * Gathers the screen's observable state into one ViewModel as many LiveData holders, each made
 * only when first read. Producers set values into these holders, and observers read them.
 * Companion fields hold id sets, a page size and an instance reference at class level, so every
 * SportsViewModel shares them.
 */
package com.galronor.sports.core

import androidx.collection.ArraySet
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SportsViewModel : ViewModel() {

    /**
     * Companion state belongs to the class rather than to one ViewModel, so clearing a ViewModel
     * does not reset it.
     */
    companion object {
        /**
         * Starts as null and holds whatever a caller assigns, so readers must check it for null.
         */
        public var instance: com.galronor.sports.core.SportsViewModel? = null;
        /**
         * The val fixes only the set reference, so callers add and remove ids in that same shared
         * set.
         */
        public val selectedIds: ArraySet<Int> = ArraySet();
        public val pendingIds: ArraySet<Int> = ArraySet();
        /**
         * Starts at 100, and because it is a var, a change applies to every reader.
         */
        public var pageSize: Int = 100;
    }

    /**
     * With by lazy, each holder is built on its first read, and later reads return that same
     * object. A value set before anyone observes stays as the latest value and reaches observers
     * when they attach.
     */
    val detailLive: MutableLiveData<RewardHandler> by lazy { MutableLiveData() }
    val summaryLive: MutableLiveData<RewardHandler> by lazy { MutableLiveData() }
    val listLive: MutableLiveData<RewardHandler> by lazy { MutableLiveData() }
    val rankingLive: MutableLiveData<RewardHandler> by lazy { MutableLiveData() }
    val bannerLive: MutableLiveData<RewardHandler> by lazy { MutableLiveData() }
    val itemLive: MutableLiveData<RewardHandler> by lazy { MutableLiveData() }
    val idsArrayLive: MutableLiveData<Array<Int>> by lazy { MutableLiveData() }
    val scoreLive: MutableLiveData<Float> by lazy { MutableLiveData() }
    val resultLive: MutableLiveData<RewardHandler> by lazy { MutableLiveData() }

    val stateLive: MutableLiveData<RewardHandler> by lazy { MutableLiveData() }
    val tipLive: MutableLiveData<TaskDuty> by lazy { MutableLiveData() }
    val shareLive: MutableLiveData<TaskDuty> by lazy { MutableLiveData() }
    val loadingLive: MutableLiveData<TaskDuty> by lazy { MutableLiveData() }
    val progressLive: MutableLiveData<TaskDuty> by lazy { MutableLiveData() }

    val errorLive: MutableLiveData<TaskDuty> by lazy { MutableLiveData() }
    val titleLive: MutableLiveData<String> by lazy { MutableLiveData() }
    val dialogLive: MutableLiveData<TaskDuty> by lazy { MutableLiveData() }
    val textLive: MutableLiveData<String> by lazy { MutableLiveData() }
    val messageLive: MutableLiveData<TaskDuty> by lazy { MutableLiveData() }
    val subtitleLive: MutableLiveData<TaskDuty> by lazy { MutableLiveData() }
    val cancelLive: MutableLiveData<TaskDuty> by lazy { MutableLiveData() }
    val actionLive: MutableLiveData<TaskDuty> by lazy { MutableLiveData() }
    val hintLive: MutableLiveData<DutyTask> by lazy { MutableLiveData() }
    val confirmLive: MutableLiveData<TaskDuty> by lazy { MutableLiveData() }
    val toastLive: MutableLiveData<TaskDuty> by lazy { MutableLiveData() }

    /**
     * Changing the contents of an array or set held here does not notify observers; only a new
     * setValue or postValue call does.
     */
    val choicesLive: MutableLiveData<Array<CheckInItem>> by lazy { MutableLiveData() }
    val headerLive: MutableLiveData<RewardHandler> by lazy { MutableLiveData() }
    val footerLive: MutableLiveData<RewardHandler> by lazy { MutableLiveData() }
    val selectedLive: MutableLiveData<ArraySet<Int>> by lazy { MutableLiveData() }
    val pickLive: MutableLiveData<RewardHandler> by lazy { MutableLiveData() }
    val rawLive: MutableLiveData<RewardHandler> by lazy { MutableLiveData() }
    val flagLive: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val enabledLive: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    val nameLive: MutableLiveData<String> by lazy { MutableLiveData() }
    val pendingLive: MutableLiveData<ArraySet<Int>> by lazy { MutableLiveData() }
    val visibleLive: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val itemsLive: MutableLiveData<ArrayList<RecyclerItem<*>>> by lazy { MutableLiveData() }

}
