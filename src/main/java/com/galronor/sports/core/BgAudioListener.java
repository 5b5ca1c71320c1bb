/*
 * Callback contract for background audio: state changes, play requests, preparation and named
 * events. Each passes the BgAudioModel involved, and every method may be called from any thread.
 */
package com.galronor.sports.core;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tt.miniapp.audio.background.BgAudioModel;

/**
 * 音频播放监听接口
 */
public interface BgAudioListener {
    @AnyThread
    void onAudioStateChanged(int state, @Nullable BgAudioModel audioModel);

    @AnyThread
    void onAudioPlayRequest(@NonNull BgAudioModel audioModel);

    @AnyThread
    void onAudioPrepared(@Nullable BgAudioModel audioModel, boolean callback);

    @AnyThread
    void onAudioEvent(@NonNull String event, @Nullable BgAudioModel audioModel, boolean successed);
}
