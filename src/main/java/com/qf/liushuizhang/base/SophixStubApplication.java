/*
 * Bootstraps hot-patch loading before the app's real Application runs. attachBaseContext calls
 * initSophix, which reads the installed version name and configures SophixManager with the three
 * secret strings, debug mode and full logging. It also sets a listener that logs patch load
 * results, then initializes the manager. The nested stub class only carries the entry annotation
 * that names BaseApp.
 */
package com.qf.liushuizhang.base;

import android.content.Context;
import android.util.Log;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixStubApplication extends SophixApplication {
    private final String TAG = "SophixStubApplication";
    private final String IDSECRET = "YOUR_SOPHIX_ID_SECRET";
    private final String APPSECRET = "YOUR_SOPHIX_APP_SECRET";
    private final String RSASECRET = "YOUR_SOPHIX_RSA_SECRET";

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first so the base context exists for the getPackageManager and
        // getPackageName calls in initSophix.
        super.attachBaseContext(base);
        initSophix();
    }

    private void initSophix() {
        // Kept as the version when the package lookup throws.
        String version = "0.0.0";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        SophixManager.getInstance().setContext(this)
                .setAppVersion(version)
                .setSecretMetaData(IDSECRET, APPSECRET, RSASECRET)
                .setEnableDebug(true)
                .setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(int mode, int code, String info, int handlerCode) {
                        // 1: patch loaded, 12: patch preloaded, needs restart
                        if (code == 1) {
                            Log.i(TAG, "sophix load patch success!");
                        } else if (code == 12) {
                            Log.i(TAG, "sophix preload patch success. restart app to make effect.");
                        }
                    }
                }).initialize();
    }

    @SophixEntry(BaseApp.class)
    static class RealApplicationStub {
    }
}
