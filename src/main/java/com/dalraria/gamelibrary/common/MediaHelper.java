/*
 * Wraps one MediaPlayer created in the constructor. When playback completes, it reports the track
 * length in whole seconds and an empty path to the callback.
 */
package com.dalraria.gamelibrary.common;

import android.media.MediaPlayer;

/**
 * Owns the MediaPlayer that plays a game's music. The caller sets the source and starts it through
 * getPlayer(); halt pauses it, resume continues it, release frees it.
 */
public class MediaHelper {

    public enum MediaStatus {
        playComplete
    }

    public interface MediaCallback {
        void onMediaStatus(MediaStatus status, int seconds, String path);
    }

    public MediaPlayer player;
    public MediaCallback callback;

    public MediaHelper(MediaCallback mediaCallback) {
        callback = mediaCallback;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    // The duration is truncated to whole seconds, so 125,900 ms is reported as
                    // 125.
                    callback.onMediaStatus(MediaStatus.playComplete, mp.getDuration() / 1000, "");
                }
            }
        });
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public void halt() {
        // isPlaying and start can throw IllegalStateException in some player states, such as after
        // release. The catch keeps halt and resume from crashing.
        try {
            if (player.isPlaying()) {
                player.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void resume() {
        try {
            if (!player.isPlaying()) {
                player.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // The same MediaPlayer instance stays in the field afterwards and is never recreated, so
        // the helper is finished after this call.
        player.release();
    }
}
