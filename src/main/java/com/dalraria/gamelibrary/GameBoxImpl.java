/*
 * Static entry point that sets up and launches web-based game packages. init configures
 * FileDownloader, picks production or test paths from Config.BASE_URL, and stores them with
 * SDK_VERSION in the "HappyGame_Hall" preferences. The setters put user, ad and contact details
 * into the shared mConfig. start and createGameFragment build a GameInfoData for the game_0
 * package from the stored cdn and open it in MyGameWebViewActivity or return a GameWebFragment.
 * All state is static and most methods dereference mApplication, so init must run first or they
 * throw NullPointerException.
 */
package com.dalraria.gamelibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.umeng.commonsdk.UMConfigure;
import com.dalraria.gamelibrary.activity.MyGameWebViewActivity;
import com.dalraria.gamelibrary.common.FileUtils;
import com.dalraria.gamelibrary.common.GameCallback;
import com.dalraria.gamelibrary.common.GameInfoEntity;
import com.dalraria.gamelibrary.entity.GameInfoData;
import com.qf.liushuizhang.entity.Config;

import app.audio.UserInfo2;
import app.audio.NoOpHelper;
import app.web.GameWebFragment;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GameBoxImpl {
    public static final int VERSION = 1;
    /**
     * Written by init both as the int "sdk_ver" in "HappyGame_Hall" and as the string
     * "game_sdk_ver" in the "HappyGame" preferences.
     */
    public static final int SDK_VERSION = 1004;
    /**
     * Set false by init when flag is 0 and true for any other flag; enableLog can override it
     * afterwards.
     */
    public static boolean SHOW_LOG = true;

    /**
     * Holds token, platform, user, ad and contact fields filled by init and the setters; getUserID
     * reads and may fill its user id.
     */
    public static UserInfo2 mConfig = new UserInfo2();
    public static GameCallback mGameCallback;
    /**
     * Assigned only by init; every method that reads preferences through it fails with
     * NullPointerException until then.
     */
    public static Application mApplication;

    public static int mGameUid = 0;
    /**
     * Starts at 0 and is raised to 1 only by the notch callback in createGameFragment; nothing
     * here resets it.
     */
    public static int mLiuHai = 0;
    /**
     * Read by isVertical; 0 is treated as the always-portrait game_0 package.
     */
    public static int mGameID = 0;
    /**
     * An empty value means "not chosen yet". start and createGameFragment fall back to the
     * test CDN under the lsz.server setting (Config.BASE_URL + "other/hg/") in that case, and then
     * let the stored "cdn" preference override it.
     */
    public static String mCDN = "";
    /**
     * Chooses which built-in list getGameList falls back to when no "games_json" is stored.
     */
    public static boolean isDebug = false;

    /**
     * Hex-encodes the MD5 digest of the UTF-8 bytes of s, always 32 lowercase characters; a null s
     * throws NullPointerException.
     */
    public static String md5(String s) {
        try {

            byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));

            StringBuilder md5 = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into its unsigned value, so -1 gives
                // "ff" rather than a sign-extended "ffffffff".
                String hexString = Integer.toHexString(b & 0xff);
                // Single-digit values are zero-padded so every byte takes two characters, e.g. 10
                // gives "a", written as "0a".
                if (hexString.length() < 2) {
                    md5.append("0");
                }
                md5.append(hexString);
            }
            return md5.toString();

        }catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
    }

    /**
     * Resolves the user id in order: a non-empty id in mConfig, then the stored "account", then a
     * newly generated one.
     */
    public static String getUserID() {

        if (mConfig.getUserId().equals("")) {
            SharedPreferences sp = mApplication.getApplicationContext().getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
            String acc = sp.getString("account", "");
            if (acc.equals("")) {
                // The generated id is the platform, an underscore and the MD5 of a random UUID,
                // e.g. platform 3 gives "3_" followed by 32 hex characters.
                acc = String.format("%d_%s", mConfig.getPlatform(), md5(UUID.randomUUID().toString()));

                SharedPreferences.Editor edit = sp.edit();
                edit.putString("account", acc);
                edit.apply();

                // Only a newly generated id is copied into mConfig; a stored account is returned
                // without being copied, so later calls read it from preferences again.
                mConfig.setUserId(acc);

                return acc;
            }else {
                return acc;
            }
        }else {
            return mConfig.getUserId();
        }
    }

    /**
     * Ignores zero and negative ids; a positive one is both persisted as "uid" and cached in
     * mGameUid.
     */
    public static void setUserGameID(int gameUID) {
        if (gameUID>0) {
            SharedPreferences sp = mApplication.getApplicationContext().getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("uid", gameUID);
            edit.apply();

            mGameUid = gameUID;
        }
    }

    /**
     * A positive cached id wins; otherwise the stored "uid" is returned, or 0 when none was ever
     * saved.
     */
    public static int getUserGameID() {
        if (mGameUid > 0) {
            return mGameUid;
        }

        return mApplication.getApplicationContext().getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE).getInt("uid", 0);
    }

    public static int getLiuHai() {
        return mLiuHai;
    }

    public static void setGameID(int gameID) {
        mGameID = gameID;
    }

    public static int getGameID() {
        return mGameID;
    }

    public static String getCDN() {
        return mCDN;
    }

    /**
     * Game 0 always counts as portrait; for other ids the key is built from the id, e.g. 5 gives
     * "game_5_landscape", and a missing or 0 value means portrait.
     */
    public static boolean isVertical() {
        if (mGameID == 0) {
            return true;
        }else {
            return mApplication.getApplicationContext().getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE).getInt(String.format("game_%d_landscape", mGameID), 0) == 0;
        }
    }

    /**
     * Returns 0 in every case; flag 0 selects the production paths and any other value selects the
     * test paths and turns on logging and debug mode.
     */
    public static int init(Application app, int platform, String token, int flag) {

        // fileDownloader config
        FileDownloader.setupOnApplicationOnCreate(app)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(20000) // set connection timeout.
                        .readTimeout(20000) // set read timeout.
                ))
                .commit();

        mApplication = app;

        String cdn, url, server = Config.BASE_URL;
        if (flag == 0) {
            SHOW_LOG = false;
            isDebug = false;
            cdn = server + "appgames/updating/happygame/";
            url = server + "happy_game/"; // 线上
        }else {
            SHOW_LOG = true;
            isDebug = true;
            cdn = server + "other/hg/";
            url = server + "happy_game/"; // 测试
        }

        // The cdn written here replaces any value saved earlier by setCDN, so a custom CDN lasts
        // only until init runs again.
        SharedPreferences sp = app.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("cdn", cdn);
        edit.putString("url", url);
        edit.putInt("sdk_ver", SDK_VERSION);
        edit.apply();

        SharedPreferences gameSp = app.getSharedPreferences("HappyGame", Activity.MODE_PRIVATE);
        SharedPreferences.Editor gameEdit = gameSp.edit();
        gameEdit.putString("game_sdk_ver", String.valueOf(SDK_VERSION));
        gameEdit.apply();

        // Token and platform are stored together; getUserID later uses the platform as the prefix
        // of a generated id.
        mConfig.setTokenAndPlatform(token, platform);

        return 0;
    }

    /**
     * Records the ad SDK name and id in mConfig and then passes them to NoOpHelper together with
     * the application, which init must have set.
     */
    public static int initAD(String adSDK, String adID) {

        mConfig.setAd(adSDK, adID);

        NoOpHelper.noOpWithContext(mApplication, adSDK, adID);

        return 0;
    }

    public static int initTencentAD(String id) {
        mConfig.setTencentAdId(id);
        return 0;
    }

    public static void initAdvert(String appId, String appKey) {
        // Only logs an error when init has not run yet; it does not use or store appId or appKey.
        if (mApplication == null) {
            Log.e("happy_game", "error:sdk haven't init");
        }
    }

    public static void initUmeng(Context context, String appKey, String channel) {
        // Passes 1 as the device type and null as the push secret to the Umeng initializer.
        UMConfigure.init(context, appKey, channel, 1, null);
    }

    /**
     * Overwrites all four profile fields, including with nulls, and always returns 0; a non-empty
     * user makes getUserID return it directly.
     */
    public static int setUser(String user, String username, String userAvatar, String gender) {

        mConfig.setUserId(user);
        mConfig.setLoginName(username);
        mConfig.setAvatar(userAvatar);
        mConfig.setGender(gender);
        return 0;
    }

    /**
     * Updates both the cached value and the stored "cdn"; start reads the stored one, so the
     * preference is what counts.
     */
    public static void setCDN(String cdn) {

        mCDN = cdn;

        SharedPreferences sp = mApplication.getApplicationContext().getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("cdn", mCDN);
        edit.apply();
    }



    /**
     * Opens the game_0 package in a full-screen, portrait MyGameWebViewActivity and always returns
     * 0.
     */
    public static int start(Context context, boolean option) {

        // The fallback only matters when no "cdn" is stored, because the preference read just
        // below takes priority over mCDN.
        if (mCDN.equals("")) {
            mCDN = Config.BASE_URL + "other/hg/";
        }

        SharedPreferences sp = mApplication.getApplicationContext().getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        mCDN = sp.getString("cdn", mCDN);

        // Seconds since the epoch serve as a tick query parameter that differs from one second to
        // the next, e.g. 12345678 ms gives tick=12345.
        long currentTime = System.currentTimeMillis() / 1000L;

        GameInfoData data = new GameInfoData();
        // The path is appended with no separator, so the cdn must end in a slash, giving
        // "<cdn>zip/game_0.zip?tick=<seconds>".
        data.setZipUrl(String.format("%szip/game_0.zip?tick=%d", mCDN, currentTime));
        data.setGameId(0);
        data.setFullscreen(1);
        data.setLandscape(0);
        data.setGameName("game_0");
        data.setType(0);
        data.setOption(option);
        data.setFragmentMode(false);
        // The hall version stored under "hall_version" goes with the launch data, defaulting to 0
        // when none was saved.
        int ver = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE).getInt("hall_version", 0);
        data.setHallVersion(ver);

        MyGameWebViewActivity.newInstance(context, data);

        return 0;
    }

    /**
     * Same launch as the two-argument start, still loading game_0, but also passes the requested
     * game id and extra in the launch data.
     */
    public static int start(Context context, boolean option, int gameId, int extra) {

        // Id 0 is rejected with a toast and a return of -1 before any state changes; every other
        // value, negative ones included, is accepted.
        if (gameId == 0) {
            Toast.makeText(context, "gameId不能填0", Toast.LENGTH_SHORT).show();
            return -1;
        }

        if (mCDN.equals("")) {
            mCDN = Config.BASE_URL + "other/hg/";
        }

        SharedPreferences sp = mApplication.getApplicationContext().getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        mCDN = sp.getString("cdn", mCDN);

        long currentTime = System.currentTimeMillis() / 1000L;

        GameInfoData data = new GameInfoData();
        data.setZipUrl(String.format("%szip/game_0.zip?tick=%d", mCDN, currentTime));
        data.setGameId(0);
        data.setFullscreen(1);
        data.setLandscape(0);
        data.setGameName("game_0");
        data.setType(0);
        data.setOption(option);
        data.setFragmentMode(false);
        int ver = context.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE).getInt("hall_version", 0);
        data.setHallVersion(ver);
        // The game id given by the caller goes only into targetGameId; gameId stays 0 because the
        // loaded package is still game_0.
        data.setTargetGameId(gameId);
        data.setExtra(extra);

        MyGameWebViewActivity.newInstance(context, data);

        return 0;
    }

    /**
     * Builds the same game_0 launch data as start, but in fragment mode, and returns a
     * GameWebFragment for the caller to attach instead of starting an activity.
     */
    public static Fragment createGameFragment(Activity context, boolean option) {

        if (mCDN.equals("")) {
            mCDN = Config.BASE_URL + "other/hg/";
        }

        SharedPreferences sp = mApplication.getApplicationContext().getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        mCDN = sp.getString("cdn", mCDN);

        long currentTime = System.currentTimeMillis() / 1000L;

        GameInfoData data = new GameInfoData();
        data.setZipUrl(String.format("%szip/game_0.zip?tick=%d", mCDN, currentTime));
        data.setGameId(0);
        data.setFullscreen(1);
        data.setLandscape(0);
        data.setGameName("game_0");
        data.setType(0);
        data.setOption(option);
        data.setFragmentMode(true);
        // Reads the same "hall_version" preference as start, but through mApplication rather than
        // the given context.
        int ver = mApplication.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE).getInt("hall_version", 0);
        data.setHallVersion(ver);

        FileUtils.createPath(context);

        // The callback only ever raises mLiuHai to 1 when a notch is reported; a null result or a
        // screen without a notch leaves it unchanged.
        NotchScreenManager.getInstance().getNotchInfo(context, new INotchScreen.NotchScreenCallback() {

            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {

                if (notchScreenInfo != null && notchScreenInfo.hasNotch) {
                    mLiuHai = 1;
                }
            }
        });

        return GameWebFragment.newInstance(data);
    }

    /**
     * Stores the phone number in mConfig and always returns 0; userOpenid works the same way for
     * the openid.
     */
    public static int userPhone(String phone) {

        mConfig.setPhone(phone);

        return 0;
    }

    public static int userOpenid(String openid) {

        mConfig.setOpenid(openid);

        return 0;
    }

    public static Application getApplication() {
        return mApplication;
    }

    /**
     * Only one callback is held; a new one replaces the previous one, and removeGameCallback
     * clears it to null.
     */
    public static void setGameCallback(GameCallback gameCallback) {
        mGameCallback = gameCallback;
    }

    public static void removeGameCallback() {
        mGameCallback = null;
    }

    /**
     * 开启日志
     */
    public static void enableLog(boolean show) {
        SHOW_LOG = show;
    }

    /**
     * 获取游戏列表
     */
    public static List<GameInfoEntity> getGameList() {

        // A non-empty "games_json" preference is used as is; only when it is missing or empty does
        // the built-in list for the current isDebug setting apply.
        SharedPreferences sp = mApplication.getSharedPreferences("HappyGame_Hall", Activity.MODE_PRIVATE);
        String gameJSON = sp.getString("games_json", "");
        if (!TextUtils.isEmpty(gameJSON)) {
            // do nothing
        }else {
            // Each built-in entry maps a "game_N" key to an object with string fields; the debug
            // list has 20 entries and the other list has 17.
            if (isDebug) {
                gameJSON = "{ \"game_0\": { \"gameid\": \"0\", \"name\": \"大厅\", \"version\": \"1001\", \"update\": \"1030\", \"landscape\": \"10\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_1\": { \"gameid\": \"1\", \"name\": \"采油小怪\", \"version\": \"1000\", \"update\": \"1023\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_2\": { \"gameid\": \"2\", \"name\": \"最强炮塔\", \"version\": \"1000\", \"update\": \"1022\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_3\": { \"gameid\": \"3\", \"name\": \"僵尸感染\", \"version\": \"1000\", \"update\": \"1018\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_4\": { \"gameid\": \"4\", \"name\": \"僵尸弓箭手\", \"version\": \"1001\", \"update\": \"1018\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_5\": { \"gameid\": \"5\", \"name\": \"欢乐水杯\", \"version\": \"1000\", \"update\": \"1018\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"1\" }, " +
                        "\"game_6\": { \"gameid\": \"6\", \"name\": \"飞刀大师\", \"version\": \"1000\", \"update\": \"1018\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_7\": { \"gameid\": \"7\", \"name\": \"小鸡历险记\", \"version\": \"1001\", \"update\": \"1018\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_8\": { \"gameid\": \"8\", \"name\": \"王者之刃\", \"version\": \"1000\", \"update\": \"1018\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"1\" }, " +
                        "\"game_9\": { \"gameid\": \"9\", \"name\": \"拯救小宝\", \"version\": \"1000\", \"update\": \"1018\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"2\" }, " +
                        "\"game_10\": { \"gameid\": \"10\", \"name\": \"拯救咸鱼王\", \"version\": \"1000\", \"update\": \"1018\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_11\": { \"gameid\": \"11\", \"name\": \"火力飙车\", \"version\": \"1000\", \"update\": \"1018\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"2\" }, " +
                        "\"game_12\": { \"gameid\": \"12\", \"name\": \"割绳子\", \"version\": \"1001\", \"update\": \"1018\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_13\": { \"gameid\": \"13\", \"name\": \"脖子伸一伸\", \"version\": \"1001\", \"update\": \"1018\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"1\" }, " +
                        "\"game_14\": { \"gameid\": \"14\", \"name\": \"保龄球冲冲冲\", \"version\": \"1000\", \"update\": \"1031\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_15\": { \"gameid\": \"15\", \"name\": \"海滨消消消\", \"version\": \"1000\", \"update\": \"1031\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"2\" }, " +
                        "\"game_16\": { \"gameid\": \"16\", \"name\": \"超级串串\", \"version\": \"1000\", \"update\": \"1031\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_17\": { \"gameid\": \"17\", \"name\": \"全明星足球\", \"version\": \"1000\", \"update\": \"1031\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_18\": { \"gameid\": \"18\", \"name\": \"一口吃掉\", \"version\": \"1000\", \"update\": \"1031\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_19\": { \"gameid\": \"19\", \"name\": \"消方块\", \"version\": \"1000\", \"update\": \"1031\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" } }";
            }else {
                gameJSON = "{ \"game_0\": { \"gameid\": \"0\", \"name\": \"大厅\", \"version\": \"1003\", \"update\": \"1019\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_1\": { \"gameid\": \"1\", \"name\": \"采油小怪\", \"version\": \"1003\", \"update\": \"1024\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_2\": { \"gameid\": \"2\", \"name\": \"最强炮塔\", \"version\": \"1000\", \"update\": \"1024\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_3\": { \"gameid\": \"3\", \"name\": \"僵尸感染\", \"version\": \"1000\", \"update\": \"1024\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_4\": { \"gameid\": \"4\", \"name\": \"僵尸弓箭手\", \"version\": \"1002\", \"update\": \"1024\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_5\": { \"gameid\": \"5\", \"name\": \"欢乐水杯\", \"version\": \"1000\", \"update\": \"1024\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_6\": { \"gameid\": \"6\", \"name\": \"飞刀大师\", \"version\": \"1001\", \"update\": \"1024\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_7\": { \"gameid\": \"7\", \"name\": \"小鸡历险记\", \"version\": \"1000\", \"update\": \"1024\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_8\": { \"gameid\": \"8\", \"name\": \"王者之刃\", \"version\": \"1000\", \"update\": \"1025\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_9\": { \"gameid\": \"9\", \"name\": \"拯救小宝\", \"version\": \"1001\", \"update\": \"1025\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_10\": { \"gameid\": \"10\", \"name\": \"拯救咸鱼王\", \"version\": \"1000\", \"update\": \"1024\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_11\": { \"gameid\": \"11\", \"name\": \"火力飙车\", \"version\": \"1000\", \"update\": \"1025\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_12\": { \"gameid\": \"12\", \"name\": \"割绳子\", \"version\": \"1000\", \"update\": \"1024\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_13\": { \"gameid\": \"13\", \"name\": \"脖子伸一伸\", \"version\": \"1000\", \"update\": \"1024\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_14\": { \"gameid\": \"14\", \"name\": \"保龄球冲冲冲\", \"version\": \"1000\", \"update\": \"1027\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_15\": { \"gameid\": \"15\", \"name\": \"海滨消消消\", \"version\": \"1000\", \"update\": \"1027\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" }, " +
                        "\"game_16\": { \"gameid\": \"16\", \"name\": \"超级串串\", \"version\": \"1000\", \"update\": \"1027\", \"landscape\": \"0\", \"fullscreen\": \"1\", \"type\": \"0\" } }";
            }
        }

        List<GameInfoEntity> list = new ArrayList<>();

        JSONObject root;
        try {
            root = new JSONObject(gameJSON);
            // Each top-level value is one game object; the list follows the order
            // JSONObject.keys() yields, not the numeric ids.
            Iterator<String> it = root.keys();
            while (it.hasNext()) {
                String key = it.next();
                // getString returns the nested object as JSON text, which Gson then maps onto
                // GameInfoEntity.
                String gameJson = root.getString(key);
                GameInfoEntity info = new Gson().fromJson(gameJson, GameInfoEntity.class);
                // The icon URL combines the stored cdn, falling back to mCDN, with a fixed path,
                // e.g. gameid 3 gives "<cdn>cdn/0/cdn/games/3/icon.png".
                String icon = sp.getString("cdn", mCDN) + "cdn/0/cdn/games/" + info.getGameid() + "/icon.png";
                info.setImgUrl(icon);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

}
