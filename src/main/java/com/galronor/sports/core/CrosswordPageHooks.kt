/*
 * Both hook interfaces have empty default bodies, so a host overrides only what it records. The
 * object holds one callback, one listener and the tips LiveData for the whole process.
 */
package com.galronor.sports.core

import androidx.lifecycle.MutableLiveData

/**
 * Hooks of the crossword page for its host (analytics of the page, its reward videos and its express
 * ad), and tips a host can post: a non-empty value makes the page load its state again.
 */
object CrosswordPageHooks {
    interface Callback {
        fun onRewardAdRequested() {}
        fun onRewardAdFailed() {}
        fun onPlayOtherShown() {}
        fun onPlayMoreClicked() {}
        fun onPlayMoreShown() {}
        fun onPageShown() {}
    }

    interface Listener {
        fun onRewardDialogShown() {}
        fun onCloseClicked() {}
        fun onDoubleClicked() {}
        fun onRewardVideoRequested() {}
        fun onRewardVideoFailed() {}
        fun onExpressAdRequested() {}
        fun onExpressAdShown() {}
        fun onExpressAdClicked() {}
        fun onExpressAdFailed() {}
    }

    /**
     * Private, with Java-style accessors below; setting it again replaces the earlier callback,
     * and null removes it.
     */
    private var callback: Callback? = null
    var listener: Listener? = null
    /**
     * A LiveData keeps its last value, so a page that starts observing later still receives the
     * latest tip.
     */
    private val tipsData = MutableLiveData<String>()

    fun getCallback(): Callback? = callback

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun getTipsData(): MutableLiveData<String> = tipsData
}
