// Stand-in for the Aurora IMUI chat UI's ViewHolderController (cn.jiguang.imui is not served by any registry):
// remembers the voice message that the list last played so that it can be played again from its start.
package cn.jiguang.imui.messages;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class ViewHolderController {
    private static ViewHolderController instance;
    private MediaPlayer player;
    private String lastPath;
    private int streamType = AudioManager.STREAM_MUSIC;

    private ViewHolderController() {
    }

    public static synchronized ViewHolderController getInstance() {
        if (instance == null) {
            instance = new ViewHolderController();
        }
        return instance;
    }

    /** Plays the voice file at path with the player, from its start. */
    void play(MediaPlayer player, String path, int streamType) {
        this.player = player;
        this.lastPath = path;
        this.streamType = streamType;
        replayVoice();
    }

    public void replayVoice() {
        if (player == null || lastPath == null) {
            return;
        }
        try {
            player.reset();
            player.setAudioStreamType(streamType);
            player.setDataSource(lastPath);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
