// Stand-in for the mini-app SDK (tt): a background audio track.
package com.tt.miniapp.audio.background;

public class BgAudioModel {
}
