package com.qf.liushuizhang.entity;

import android.Manifest;

/**
 * Addresses and fixed settings of the app. Every address is derived from the setting lsz.server (a Java system
 * property, default http://localhost:8765/), so one backend on this machine answers all of them.
 */
public class Config {

    /** The backend root with a trailing slash, from the setting lsz.server. */
    private static final String SERVER = withSlash(System.getProperty("lsz.server", "http://localhost:8765/"));

    /** Retrofit base address and root of the app's pages; the web section posts its "para" requests here. */
    public static String BASE_URL = SERVER;

    /** The backend without the trailing slash (bf: URL_SERVER + "/weixin/..."). */
    public static String URL_SERVER = SERVER.substring(0, SERVER.length() - 1);

    /** Entry of the backend's pages: BASE_URL + API + "Mobile/...". */
    public static final String API = "index.php?s=/";

    /** Prefix of the relative picture paths the backend answers. */
    public static final String PHOTO = SERVER;

    /** Base address of the WeChat pay order request. */
    public static final String WX_URL = SERVER + "wxpay/";

    /** WeChat sign-in: access token (access_token) and user info (userinfo) paths. */
    public static final String WX_OAUTH_URL = SERVER + "sns/oauth2/";
    public static final String WX_SNS_URL = SERVER + "sns/";

    /** Permissions the main screen asks for before it is used (pictures are picked and saved). */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
