/*
 * Plays the coin sound once per call, each time with a new MediaPlayer that releases itself when
 * playback completes. If create returns null, nothing plays.
 */
package com.galronor.sports.core

import android.media.MediaPlayer
import com.bridazo.test.R
import com.tormerio.app.framework.HSApplication

/** The coin sound of the result pages. */
object CoinSoundPlayer {
    fun play() {
        MediaPlayer.create(HSApplication.getContext(), R.raw.coin_sound)?.apply {
            setOnCompletionListener { it.release() }
            start()
        }
    }
}
