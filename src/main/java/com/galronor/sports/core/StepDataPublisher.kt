/*
 * publish() uses postValue, so it may be called from any thread, and observers receive the latest
 * value on the main thread.
 */
package com.galronor.sports.core

import androidx.lifecycle.MutableLiveData

/**
 * Publishes a finished day's step count (MainActivity's day rollover) to whoever observes [published].
 */
object StepDataPublisher {
    val published: MutableLiveData<Int> = MutableLiveData()

    @JvmStatic
    fun publish(count: Int) {
        published.postValue(count)
    }
}
