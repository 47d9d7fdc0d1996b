package app.game.sdk.model;

/**
 * One sound AudioPlayer knows: its address, the cached file, the download and the SoundPool id.
 */
public class SoundEntry {
    public boolean loop;
    public String url;
    public String localPath;
    /**
     * 0 while downloading, 2 when done, -1 on error.
     */
    public int status;
    public int soundId;
    public int taskId;

    public SoundEntry(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSoundId() {
        return soundId;
    }

    public void setSoundId(int soundId) {
        this.soundId = soundId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
