/*
 * Plays short effects through a SoundPool and music through the MediaHelper player. An effect call
 * stores a SoundEntry in entries under its identifier and loads the file. The pool's load-complete
 * listener then plays every entry whose sound id matches, so the sound starts only after loading
 * ends. A remote identifier maps to a cache file named by resolveLocalPath; if that file is
 * absent, downloadSound fetches it and loads it on completion. Music is prepared on a
 * single-thread executor, and the fragment's game-started flag decides whether resumeMusic
 * restarts it.
 */
package app.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dalraria.gamelibrary.GameBoxImpl;
import com.dalraria.gamelibrary.common.FileUtils;
import com.dalraria.gamelibrary.common.MediaHelper;

import app.web.GameWebFragment;
import app.game.sdk.model.SoundEntry;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays effects through a SoundPool and music through MediaHelper. Identifiers starting with
 * "http" are cached under CachePaths.voicePath; others are read from the fragment's local path, so
 * setFragment must be called before any play method.
 */
public class AudioPlayer {
    /**
     * Built lazily by initSoundPool. loadSound uses it without a null check, so initSoundPool must
     * run first, as playEffect does.
     */
    public SoundPool soundPool;
    /**
     * stopMusic and resumeMusic read and write its game-started flag, and local identifiers are
     * resolved against its local path.
     */
    public GameWebFragment fragment;
    /**
     * When true, playEffect, playMusic and stopMusic return at once; pause and resumeMusic ignore
     * it.
     */
    public boolean muted = false;
    public MediaHelper mediaHelper;
    /**
     * Keyed by identifier. Each loadSound call puts a new entry for that identifier, replacing the
     * old one, and the load-complete listener scans all values.
     */
    public Map<String, SoundEntry> entries;
    public ExecutorService executor;

    public AudioPlayer() {
        entries = new HashMap<>();
    }

    /**
     * Each call reloads the file and gets a new sample id, and the sound plays later from the
     * load-complete listener.
     */
    public void playEffect(String identifier, int type) {
        if (muted || TextUtils.isEmpty(identifier)) {
            return;
        }
        initSoundPool();
        loadSound(identifier);
        // Type 1 adds a 50 ms vibration; any other type only plays the sound.
        if (type == 1) {
            Vibrator vibrator = (Vibrator) GameBoxImpl.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator!=null)
                vibrator.vibrate(50);
        }
    }

    /**
     * Registers a fresh entry before loading, so the listener can find it by the id the pool
     * returns.
     */
    public final void loadSound(String identifier) {
        SoundEntry entry = new SoundEntry(false);
        entry.setUrl(identifier);
        entries.put(identifier, entry);
        if (identifier.startsWith("http")) {
            String localPath = resolveLocalPath(identifier);
            File file = new File(localPath);
            // A cached file loads at once; otherwise the load waits for the download to finish.
            if (file.exists()) {
                int sid = soundPool.load(localPath, 1);
                entry.setSoundId(sid);
            } else {
                downloadSound(entry, new DownloadCallback() {
                    @Override
                    public void onDownloaded(String localPath) {
                        // Loads only while this entry is still a value in entries, so an entry
                        // replaced in the meantime is not loaded.
                        if (entries.containsValue(entry)) {
                            int sid = soundPool.load(localPath, 1);
                            entry.setSoundId(sid);
                        }
                    }
                });
            }
        } else {
            File file = new File(fragment.getLocalPath() + "/" + identifier);
            // A missing local file gets no sound id, so the entry stays in the map but nothing
            // plays.
            if (file.exists()) {
                int sid = soundPool.load(file.getPath(), 1);
                entry.setSoundId(sid);
            }
        }
    }

    /**
     * Type 1 loops the track and marks the game started, which lets resumeMusic restart it after
     * pause. For example, "bgm.mp3" with type 1 plays fragment.getLocalPath() + "/bgm.mp3" on a
     * loop.
     */
    public void playMusic(String identifier, int type) {
        if (muted || TextUtils.isEmpty(identifier)) {
            return;
        }

        initMediaHelper();
        boolean isLoop = type == 1;
        initExecutor();
        String localPath;
        if (!identifier.startsWith("http")) {
            localPath = fragment.getLocalPath() + "/" + identifier;
        } else {
            localPath = resolveLocalPath(identifier);
        }
        // When an http file is not cached yet, a download is started for later calls and this call
        // plays straight from the identifier; a local one always plays from the local path.
        if (new File(localPath).exists() || !identifier.startsWith("http")) {
            identifier = localPath;
        } else {
            SoundEntry soundEntry = new SoundEntry(false);
            soundEntry.setUrl(identifier);
            downloadSound(soundEntry,null);
        }
        // The Runnable needs an effectively final copy, because identifier is reassigned above.
        final String playPath = identifier;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isLoop){
                        fragment.setGameStarted(true);
                    }
                    // Reset first so setDataSource gets a fresh player even if a previous track is
                    // still loaded.
                    mediaHelper.getPlayer().reset();
                    mediaHelper.getPlayer().setLooping(isLoop);
                    mediaHelper.getPlayer().setDataSource(playPath);
                    mediaHelper.getPlayer().prepare();
                    mediaHelper.getPlayer().start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the started flag so resumeMusic will not restart the track; when muted, the flag is
     * left unchanged.
     */
    public void stopMusic() {
        if (muted) {
            return;
        }
        fragment.setGameStarted(false);
        if (mediaHelper!=null)
            mediaHelper.halt();
    }
    /**
     * Halts without clearing the started flag, so resumeMusic can continue the same track.
     */
    public void pause(){
        if (mediaHelper!=null)
            mediaHelper.halt();
    }

    public void resumeMusic() {
        if (fragment.isGameStarted()) {
            if (mediaHelper!=null)
                mediaHelper.resume();
        }
    }
    /**
     * Allows up to ten streams at once. API 21 and later use the Builder with game attributes;
     * older versions use the legacy constructor on the music stream.
     */
    public final void initSoundPool() {
        if (soundPool == null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();

                soundPool = new SoundPool.Builder()
                        .setAudioAttributes(audioAttributes)
                        .setMaxStreams(10)
                        .build();
            }
            else {
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            }

            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    Iterator<String> keys = entries.keySet().iterator();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        SoundEntry entry = entries.get(key);
                        if (entry.getSoundId() == sampleId) {
                            // A loop count of 1 repeats the sample once, so a looping entry sounds
                            // twice; 0 plays it once.
                            soundPool.play(sampleId, 1, 1, 0, entry.isLoop() ? 1 : 0, 1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Status is 0 while the download runs, 2 after completion with the local path set, and -1 on
     * error. The FileDownloader task id is stored in the entry and returned. The callback may be
     * null, as playMusic passes.
     */
    public final int downloadSound(SoundEntry entry, DownloadCallback callback) {
        entry.setStatus(0);
        final String localPath = resolveLocalPath(entry.getUrl());
        final int taskId = FileDownloader.getImpl().create(entry.getUrl()).setPath(localPath).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                entry.setStatus(2);
                entry.setLocalPath(localPath);
                if (callback != null) {
                    callback.onDownloaded(localPath);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                entry.setStatus(-1);
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();
        entry.setTaskId(taskId);
        return taskId;
    }

    public final void initExecutor() {
        if (executor == null) {
            // One thread, so the music preparations share the player one after another, in call order.
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Requires CachePaths.voicePath to be set first, which FileUtils.createPath does.
     */
    public final void createVoiceDir() {
        File voiceDir = new File(CachePaths.voicePath);
        if (!voiceDir.exists()) {
            voiceDir.mkdirs();
        }
    }

    /**
     * The callback ignores every status, including playComplete, so nothing reacts when a track
     * ends.
     */
    public final void initMediaHelper() {
        if (mediaHelper == null) {
            mediaHelper = new MediaHelper(new MediaHelper.MediaCallback() {
                @Override
                public void onMediaStatus(MediaHelper.MediaStatus status, int seconds, String path) {
                    switch (status) {
                        case playComplete:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Also creates the voice folder. The result is CachePaths.voicePath, "/", the md5 of the
     * identifier, ".", and the last extension; for ".../a.b.mp3" the file is "<md5>.mp3". A name
     * without a dot gives an empty string.
     */
    public final String resolveLocalPath(String identifier) {
        createVoiceDir();
        // The md5 of the whole identifier means a given URL always maps to the same file, and two
        // URLs with the same file name do not collide.
        String md5 = GameLauncher.md5Hex(identifier);
        String fileName = FileUtils.getFileFullNameByPath(identifier);
        if (fileName.contains(".")) {
            String[] parts = fileName.split("[.]");
            fileName = parts[parts.length - 1];
            return CachePaths.voicePath + "/" + md5 + "." + fileName;
        }
        return "";
    }
    /**
     * All three are set to null so the lazy init methods build new ones on the next play; the
     * entries map is kept.
     */
    public void release() {
        if(soundPool!=null) {
            soundPool.release();
            soundPool = null;
        }
        if(mediaHelper!=null) {
            mediaHelper.release();
            mediaHelper = null;
        }
        if (executor != null) {
            // shutdown still runs music tasks already queued but accepts no new ones.
            executor.shutdown();
            executor = null;
        }
    }

    public void setFragment(GameWebFragment webFragment) {
        fragment = webFragment;
    }
}
