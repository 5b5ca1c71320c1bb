/*
 * Holds a single Runnable until it is replaced. set(null) clears it, and current() only reads it
 * without clearing.
 */
package com.galronor.sports.core

/** What to run when the short-video bonus video has closed with its reward: the bonus claim. */
object AdCallbackHolder {
    private var callback: Runnable? = null

    fun set(callback: Runnable?) {
        this.callback = callback
    }

    fun current(): Runnable? = callback
}
