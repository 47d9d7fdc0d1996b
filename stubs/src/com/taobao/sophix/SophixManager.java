// Stand-in for the Alibaba Sophix hot-fix SDK (com.taobao.sophix); written for this project from its callers,
// not the maker's code.
package com.taobao.sophix;

import android.app.Application;
import android.util.Log;

import com.taobao.sophix.listener.PatchLoadStatusListener;

/**
 * Takes the builder calls. There is no patch server, so queryAndLoadNewPatch loads nothing and tells the
 * listener (once initialize has run) that there is no new patch.
 */
public class SophixManager {
    private static final String TAG = "SophixManager";

    /** Code given to the listener when no patch is there to load (neither 1 "loaded" nor 12 "preloaded"). */
    private static final int CODE_NO_PATCH = 6;

    private static final SophixManager INSTANCE = new SophixManager();

    private String appVersion;
    private boolean enableDebug;
    private boolean enableFullLog;
    private PatchLoadStatusListener listener;
    private boolean initialized;

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application context) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setSecretMetaData(String idSecret, String appSecret, String rsaSecret) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
        return this;
    }

    public SophixManager setEnableFullLog() {
        this.enableFullLog = true;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
        initialized = true;
        if (enableDebug) {
            Log.d(TAG, "initialized for version " + appVersion);
        }
    }

    /** No patch server exists: nothing is loaded and the listener hears "no patch". */
    public void queryAndLoadNewPatch() {
        if (!initialized) {
            Log.w(TAG, "queryAndLoadNewPatch before initialize; ignored");
            return;
        }
        if (enableFullLog) {
            Log.d(TAG, "query patch for version " + appVersion + ": no patch");
        }
        if (listener != null) {
            listener.onLoad(0, CODE_NO_PATCH, "no new patch", 0);
        }
    }
}
