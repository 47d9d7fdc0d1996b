/*
 * Bridges a game web page to native code: its @JavascriptInterface methods are called by the
 * page's script, read config and user data from GameBoxImpl, keep scores, counters, layout and
 * game settings in the "HappyGame_Hall" and "HappyGame" preference files, and pass game events to
 * GameBoxImpl.mGameCallback. Replies to the page go through sendToJs, which runs a natvieCallJs
 * call in the WebView. Work that touches the WebView, the host fragment or audio is posted to one
 * of two Handlers rather than done on the thread that called the bridge. The code treats a
 * GameBoxImpl game id of 0 as the hall: closeHall, the write guards and updateHall key on it.
 */
package app.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dalraria.gamelibrary.GameBoxImpl;
import com.dalraria.gamelibrary.activity.BaseFragmentActivity;
import com.dalraria.gamelibrary.common.CustomCallback;
import com.dalraria.gamelibrary.common.CustomRewardData;
import com.dalraria.gamelibrary.common.GameData;
import com.dalraria.gamelibrary.common.GameInteractCallback;
import com.dalraria.gamelibrary.common.NotifyRewardData;
import com.dalraria.gamelibrary.common.RewardData;
import com.dalraria.gamelibrary.common.ScoreData;
import com.dalraria.gamelibrary.entity.GameInfoData;

import app.web.GameWebFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    /**
     * One static Gson is shared by every instance to turn the reply maps into JSON text.
     */
    public static Gson gson = new Gson();

    /**
     * Like adHandler, built with new Handler(), so it is bound to the Looper of the thread that
     * creates this object. Bridge calls from the page arrive on a WebView background thread, so
     * posting here moves the work onto that Looper thread.
     */
    public Handler hallHandler = new Handler();
    public GameWebFragment host;
    /**
     * The page that sendToJs talks to; WebView calls must run on the WebView's own thread, which
     * is why replies are posted through a Handler.
     */
    public WebView webView = null;
    /**
     * The player gets the host fragment in the constructor and is freed only through releaseSound,
     * which the owner of this bridge must call.
     */
    public AudioPlayer sound = new AudioPlayer();
    public Context context;
    public Handler adHandler = new Handler();

    /**
     * The context is used for every preference lookup, and closeHall finishes it when it is a
     * BaseFragmentActivity.
     */
    public JsBridge(Context context, WebView view, LinearLayout top, GameWebFragment fragment) {
        this.context = context;
        webView = view;
        host = fragment;
        sound.setFragment(fragment);
    }

    @JavascriptInterface
    public int getPlatform() {
        // These getters read from the shared GameBoxImpl config at call time, so the page always
        // sees the current values rather than a copy taken at construction.
        return GameBoxImpl.mConfig.getPlatform();
    }

    @JavascriptInterface
    public String getToken() {
        return GameBoxImpl.mConfig.getToken();
    }

    @JavascriptInterface
    public String getUid() {
        return GameBoxImpl.getUserID();
    }

    @JavascriptInterface
    public int getUserGameID() {
        return GameBoxImpl.getUserGameID();
    }

    @JavascriptInterface
    public String phoneInfo() {
        HashMap<String, Object> map = new HashMap<>();
        // The reply is JSON with two keys, for example {"ios":2,"lh":...}; "ios" is always 2 here,
        // and "lh" is whatever GameBoxImpl.getLiuHai() returns.
        map.put("ios", 2);
        map.put("lh", GameBoxImpl.getLiuHai());
        return gson.toJson(map);
    }

    @JavascriptInterface
    public void starGame(int gameId, int version) {
        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        // The landscape default is 0 and the fullscreen default is 1. Both come from the per-game
        // keys that setGameInfo writes in the hall, so a game that was never described opens in
        // portrait and full screen.
        int landscape = pref.getInt(String.format("game_%d_landscape", gameId), 0);
        int full = pref.getInt(String.format("game_%d_fullscreen", gameId), 1);
        // With a CDN prefix of "X/", game 12 and version 3, this gives "X/zip/game_12.zip?ver=3";
        // nothing is added between the prefix and "zip", so the prefix needs its own trailing
        // separator.
        String url = String.format("%szip/game_%d.zip?ver=%d", GameBoxImpl.getCDN(), gameId, version);
        GameInfoData data = new GameInfoData();
        data.setGameId(gameId);
        data.setGameKey("game_" + gameId);
        data.setUrl(url);
        data.setType(0);
        data.setFullscreen(full);
        data.setLandscape(landscape);
        data.setVersion(version);
        GameLauncher.launchGame(host, data);
    }

    @JavascriptInterface
    public void starHGame(int gameId, String json) {
        GameInfoData data = new GameInfoData();
        data.setGameId(gameId);
        data.setGameKey("game_" + gameId);
        data.setUrl(json);
        data.setType(0);
        data.setFullscreen(1);
        data.setLandscape(0);
        data.setHGame(1);
        GameLauncher.launchGame(host, data);
    }

    @JavascriptInterface
    public void setMark(int gameId, int mark) {
        // Scores are taken in the hall (game id 0) or when the page's game id matches the running
        // game. The preference key is built from the running game id, not from the argument, so in
        // the hall every score lands in "game_0_mark".
        if (GameBoxImpl.getGameID() == 0 || gameId == GameBoxImpl.getGameID()) {
            SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
            int old = pref.getInt(String.format("game_%d_mark", GameBoxImpl.getGameID()), 0);
            int newRecord = 0;
            // Only a strictly higher score is saved and counts as a record. With a stored 50, a
            // mark of 80 saves 80 with newRecord 1, while a mark of 50 leaves it unchanged with
            // newRecord 0.
            if (mark > old) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt(String.format("game_%d_mark", GameBoxImpl.getGameID()), mark);
                editor.apply();
                newRecord = 1;
            }
            if (GameBoxImpl.mGameCallback != null) {
                // In the hall the best score is still saved above, but no onGameScore event is
                // sent.
                if (GameBoxImpl.getGameID() == 0) {
                    return;
                }
                ScoreData data = new ScoreData();
                data.setGameId(gameId);
                data.setGameName(getGameName("" + gameId));
                data.setScore(mark);
                data.setIsNewRecord(newRecord);
                GameBoxImpl.mGameCallback.onGameScore(data);
            }
        }
    }

    @JavascriptInterface
    public void setGameScore(int gameId, int mark) {
        if (GameBoxImpl.getGameID() == 0 || gameId == GameBoxImpl.getGameID()) {
            SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
            int old = pref.getInt(String.format("game_%d_mark", GameBoxImpl.getGameID()), 0);
            int newRecord = 0;
            if (mark > old) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt(String.format("game_%d_mark", GameBoxImpl.getGameID()), mark);
                editor.apply();
                newRecord = 1;
            }
            if (GameBoxImpl.mGameCallback != null) {
                ScoreData data = new ScoreData();
                data.setGameId(gameId);
                data.setGameName(getGameName("" + gameId));
                data.setScore(mark);
                data.setIsNewRecord(newRecord);
                GameBoxImpl.mGameCallback.onGameScore(data);
            }
        }
    }

    @JavascriptInterface
    public int getMark() {
        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        // Gives the running game's stored best, or 0 when none was saved.
        return pref.getInt(String.format("game_%d_mark", GameBoxImpl.getGameID()), 0);
    }

    @JavascriptInterface
    public void closeHall() {
        // Only the hall can close itself, and only when the context is a BaseFragmentActivity; in
        // any other case the call does nothing.
        if (GameBoxImpl.getGameID() == 0) {
            if (context instanceof BaseFragmentActivity) {
                BaseFragmentActivity activity = (BaseFragmentActivity) context;
                activity.finish();
            }
        }
    }

    @JavascriptInterface
    public void setUserGameID(int id) {
        GameBoxImpl.setUserGameID(id);
    }

    @JavascriptInterface
    public int loginType() {
        return GameBoxImpl.mConfig.getLoginType();
    }

    @JavascriptInterface
    public String loginName() {
        return GameBoxImpl.mConfig.getLoginName();
    }

    @JavascriptInterface
    public String getAvatar() {
        return GameBoxImpl.mConfig.getAvatar();
    }

    @JavascriptInterface
    public String getGender() {
        return GameBoxImpl.mConfig.getGender();
    }


    @JavascriptInterface
    public String getItem(String key, String defaultValue) {
        // Page storage lives in a separate "HappyGame" file, and every key gets a "game_" prefix,
        // so a key "coins" is stored as "game_coins"; the two methods must keep the same prefix to
        // find each other's data.
        SharedPreferences pref = context.getSharedPreferences("HappyGame", Context.MODE_PRIVATE);
        return pref.getString("game_" + key, defaultValue);
    }

    @JavascriptInterface
    public void setItem(String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("HappyGame", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("game_" + key, value);
        editor.apply();
    }

    @JavascriptInterface
    public int login() {
        // The number 2 is returned to the page at once. The "login" reply with code 0 is sent
        // later, once the handler runs, so the page must not expect the callback before the
        // return.
        hallHandler.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<>();
                map.put("code", 0);
                sendToJs("login", map);
            }
        });
        return 2;
    }

    @JavascriptInterface
    public void showMessage(String msg) {
        Toast.makeText(GameBoxImpl.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void closeWaitting() {
        // In the hall the page first gets "enter_hall" with code 1000. In every case the host is
        // then asked to start its game if it is ready.
        hallHandler.post(new Runnable() {
            @Override
            public void run() {
                if (host.getGameId() == 0) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("code", 1000);
                    sendToJs("enter_hall", map);
                }
                host.startGameIfReady();
            }
        });
    }

    @JavascriptInterface
    public String getLayout() {
        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        // Each of the four values falls back to 0 until setLayout has stored it; the reply is JSON
        // with the keys ui, group, games and token.
        int ui = pref.getInt("ui", 0);
        int group = pref.getInt("group", 0);
        int games = pref.getInt("games", 0);
        int token = pref.getInt("token", 0);

        HashMap<String, Object> map = new HashMap<>();
        map.put("ui", ui);
        map.put("group", group);
        map.put("games", games);
        map.put("token", token);
        return gson.toJson(map);
    }

    @JavascriptInterface
    public void setLayout(int ui, int group, int games, int token) {
        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("ui", ui);
        edit.putInt("group", group);
        edit.putInt("games", games);
        edit.putInt("token", token);
        edit.apply();
    }

    @JavascriptInterface
    public void layoutJson(String ui, String template) {
        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // The ui string is used as the preference key as it is, with no prefix, in the same file
        // as the other hall keys. getLayoutJson reads it back and gives an empty string when it is
        // absent.
        edit.putString(ui, template);
        edit.apply();
    }

    @JavascriptInterface
    public String getLayoutJson(String ui) {
        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        return pref.getString(ui, "");
    }

    @JavascriptInterface
    public void setGameInfo(int gameid, String token, int version, int landscape, int full) {
        // Only the hall may describe games. The token and version stored here are read by
        // getGameInfo, and landscape and fullscreen are read by starGame.
        if (GameBoxImpl.mGameID != 0) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(String.format("game_%d_token", gameid), token);
        edit.putInt(String.format("game_%d_version", gameid), version);
        edit.putInt(String.format("game_%d_landscape", gameid), landscape);
        edit.putInt(String.format("game_%d_fullscreen", gameid), full);
        edit.apply();
    }

    @JavascriptInterface
    public String getGameInfo() {
        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        // Lookups use the running game id. For a game with nothing stored, for example id 5, the
        // reply is {"token":"","version":0,"gameid":5}.
        String token = pref.getString(String.format("game_%d_token", GameBoxImpl.getGameID()), "");
        int version = pref.getInt(String.format("game_%d_version", GameBoxImpl.getGameID()), 0);

        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("version", version);
        map.put("gameid", GameBoxImpl.getGameID());

        return gson.toJson(map);
    }

    @JavascriptInterface
    public void gameStart() {
        if (GameBoxImpl.mGameCallback != null) {
            GameData data = new GameData();
            data.setGameId(GameBoxImpl.mGameID);
            data.setGameName(getGameName("" + GameBoxImpl.mGameID));
            GameBoxImpl.mGameCallback.onGameStart(data);
        }

        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        // Starts are counted under "games_<id>_starts", with a "games_" prefix, apart from the
        // "game_<id>_..." keys used for scores and settings.
        int starts = pref.getInt(String.format("games_%d_starts", GameBoxImpl.getGameID()), 0) + 1;
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(String.format("games_%d_starts", GameBoxImpl.getGameID()), starts);
        editor.apply();
    }

    @JavascriptInterface
    public void gameOver() {
        if (GameBoxImpl.mGameCallback != null) {
            GameData data = new GameData();
            data.setGameId(GameBoxImpl.mGameID);
            data.setGameName(getGameName("" + GameBoxImpl.mGameID));
            GameBoxImpl.mGameCallback.onGameOver(data);
        }

        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        // Each game over adds one to the overall total, the day count and this game's own
        // "games_<id>_count". None of these counters is reset here.
        int act = pref.getInt("games_total", 0) + 1;
        int day = pref.getInt("day_count", 0) + 1;
        int count = pref.getInt(String.format("games_%d_count", GameBoxImpl.getGameID()), 0) + 1;
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("games_total", act);
        editor.putInt(String.format("games_%d_count", GameBoxImpl.getGameID()), count);
        editor.putInt("day_count", day);
        editor.apply();
    }

    @JavascriptInterface
    public void gameOver(String code) {
        if (GameBoxImpl.mGameCallback != null) {
            GameData data = new GameData();
            data.setGameId(GameBoxImpl.mGameID);
            data.setGameName(getGameName("" + GameBoxImpl.mGameID));
            GameBoxImpl.mGameCallback.onGameOver(data);
        }

        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        int act = pref.getInt("games_total", 0) + 1;
        int day = pref.getInt("day_count", 0) + 1;
        int count = pref.getInt(String.format("games_%d_count", GameBoxImpl.getGameID()), 0) + 1;
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("games_total", act);
        editor.putInt(String.format("games_%d_count", GameBoxImpl.getGameID()), count);
        editor.putInt("day_count", day);

        editor.apply();
        // This overload also tells the fragment's static GameInteractCallback, when one is set.
        // The code + "" concatenation turns a null code into the text "null".
        final GameInteractCallback hallCallback = GameWebFragment.gameCallback;
        if (hallCallback != null) {
            hallCallback.onGameOver(code + "");
        }
    }

    @JavascriptInterface
    public int getIntValue(String key, int defaultValue) {
        // Integer hall values can be read and written only while the hall is running; inside a
        // game the read gives back the default without looking at storage.
        if (GameBoxImpl.getGameID() != 0) {
            return defaultValue;
        }
        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }

    @JavascriptInterface
    public void setIntValue(String key, int value) {
        if (GameBoxImpl.getGameID() != 0) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    @JavascriptInterface
    public String getStringValue(String key, String defaultValue) {
        // Unlike setStringValue, this read has no hall check, so a running game can read hall
        // strings but cannot change them.
        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    @JavascriptInterface
    public void setStringValue(String key, String value) {
        if (GameBoxImpl.getGameID() != 0) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    @JavascriptInterface
    public void updateHall(final int version) {

        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        // The first call with a positive version only records it as a baseline in
        // "hall_version_first" and returns. A version of 0 or less stored there leaves the next
        // call treated as the first again.
        int first = pref.getInt("hall_version_first", 0);
        int old = pref.getInt("hall_version", 0);
        if (first <= 0) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("hall_version_first", version);
            editor.apply();
            return;
        }
        // The new version is compared with "hall_version", or with the first version while that is
        // 0; this method never writes "hall_version". With first 5 and no "hall_version", version
        // 6 reloads the hall from "game_0.zip?ver=6", and version 5 does nothing.
        if (version <= (old == 0 ? first : old)) {
            return;
        }

        adHandler.post(new Runnable() {
            @Override
            public void run() {
                String url = String.format("%szip/game_0.zip?ver=%d", GameBoxImpl.getCDN(), version);
                host.reloadGame(url, version);
            }
        });
    }

    public void sendToJs(String callback, HashMap<String, Object> map) {
        String jsonStr = gson.toJson(map);
        // The callback name and the JSON are placed inside single quotes as string arguments of
        // natvieCallJs, so the page receives the payload as text it must parse. This must run on
        // the WebView's thread.
        String methodCall = String.format("javascript:natvieCallJs('%s','%s')", callback, jsonStr);
        webView.loadUrl(methodCall);
    }

    @JavascriptInterface
    public void playSound(final String soundName, final int isLoop) {
        // The audio calls are posted to adHandler so that the AudioPlayer is used only on that
        // handler's thread; isLoop is passed through unchanged.
        adHandler.post(new Runnable() {
            @Override
            public void run() {
                sound.playEffect(soundName, isLoop);
            }
        });
    }

    @JavascriptInterface
    public void playMusic(final String musicName, final int isLoop) {
        adHandler.post(new Runnable() {
            @Override
            public void run() {
                sound.playMusic(musicName, isLoop);
            }
        });
    }

    @JavascriptInterface
    public void stopMusic() {
        adHandler.post(new Runnable() {
            @Override
            public void run() {
                sound.stopMusic();
            }
        });
    }

    /**
     * Not reachable from the page; the owner of the bridge calls it to free the player.
     */
    public void releaseSound() {
        sound.release();
    }

    @JavascriptInterface
    public int preloadVideo(String adId, int height, int width) {
        return 0;
    }

    @JavascriptInterface
    public int showVideo(final String adId, final String key, final int type, final int width) {
        // The returned 0 only means the request was queued. The outcome reaches the page later as
        // "video", "reward" or "error" messages.
        adHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only type 3 is handled as a video. Any other type just shows its number in a
                // toast, and with no game callback set, type 3 does nothing.
                if (type != 3) {
                    Toast.makeText(context, "type ==" + type, Toast.LENGTH_SHORT).show();
                } else {
                    if (GameBoxImpl.mGameCallback != null) {
                        GameData data = new GameData();
                        data.setGameId(GameBoxImpl.mGameID);
                        data.setGameName(getGameName("" + GameBoxImpl.mGameID));
                        GameBoxImpl.mGameCallback.onVideoPlay(data);

                        // The host is paused, the page gets "video" with code 0 and the key, and
                        // the embedding app is then asked for the reward outcome through
                        // onRewardNotify.
                        host.pauseForVideo();
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", 0);
                        map.put("key", key);
                        sendToJs("video", map);

                        NotifyRewardData notifyData = new NotifyRewardData();
                        notifyData.setGameId(GameBoxImpl.mGameID);
                        notifyData.setGameName(getGameName("" + GameBoxImpl.mGameID));
                        notifyData.setNotifyFrom(key);
                        GameBoxImpl.mGameCallback.onRewardNotify(notifyData, new CustomCallback() {
                            @Override
                            public void onRewardCallBack(CustomRewardData data) {
                                // Success needs a result with error code 0. The app is then told
                                // through onVideoReward, and the page gets "reward" with that code
                                // and the original key.
                                if(data != null && data.getErrorCode() == 0) {
                                    if (GameBoxImpl.mGameCallback != null) {
                                        RewardData rewardData = new RewardData();
                                        rewardData.setGameId(GameBoxImpl.mGameID);
                                        rewardData.setGameName(getGameName("" + GameBoxImpl.mGameID));
                                        rewardData.setRewardCode(data.getErrorCode());
                                        GameBoxImpl.mGameCallback.onVideoReward(rewardData);
                                    }

                                    HashMap<String, Object> m = new HashMap<>();
                                    m.put("code", data.getErrorCode());
                                    m.put("key", key);
                                    sendToJs("reward", m);
                                }
                                else {
                                    // No result reads as a code that was never set (-1), as in CustomRewardData.
                                    int code = data != null ? data.getErrorCode() : -1;
                                    // On failure the page gets "error" with the code and a message
                                    // from getErrorMessage; for a missing result that is code -1
                                    // with the text stored under "error_-1", or "error".
                                    host.pauseForVideo();
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("code", code);
                                    map.put("message", getErrorMessage(code, "error"));
                                    sendToJs("error", map);
                                }
                            }
                        });
                    }
                }
            }
        });

        return 0;
    }

    @JavascriptInterface
    public int showBanner(String adId, String key, String size, final int mode) {
        adHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        return 0;
    }

    @JavascriptInterface
    public int showBanner(String adId, String key, String size, final int screen, double rate) {
        adHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        return 0;
    }

    @JavascriptInterface
    public int closeBanner(String adId, final int mode) {
        adHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        return 0;
    }

    @JavascriptInterface
    public int closeBanner(String adId) {
        adHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        return 0;
    }

    /**
     * No ad is shown; the handler answers "pageAdClose" with code 0 right away, so the page
     * carries on as if an ad had closed.
     */
    @JavascriptInterface
    public int showPageAD(String key, int mode) {
        adHandler.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> m = new HashMap<>();
                m.put("code", 0);
                sendToJs("pageAdClose", m);
            }
        });

        return 0;
    }

    @JavascriptInterface
    public int showOpenAD(String key, int mode) {
        adHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        return 0;
    }

    @JavascriptInterface
    public float closeBtnY() {
        // Gives the height of 46 dp as a share of the screen height. At density 3 that is
        // (int)(138 + 0.5) = 138 px, and 138 / 2340 is about 0.059.
        return DisplayUtil2.dpToPx(46) * 1.0f / DisplayUtil2.getScreenHeight();
    }

    public String getErrorMessage(int code, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        // Messages are looked up under "error_<code>", so code -1 reads "error_-1", and the given
        // default is used when no message is stored.
        return pref.getString(String.format("error_%d", code), defaultValue);
    }

    @JavascriptInterface
    public void setBannerAdSize(int width, double rate) {
        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("banner_width", width);
        // The double rate is narrowed to float, because preferences store floats rather than
        // doubles.
        edit.putFloat("banner_rate", (float) rate);
        edit.apply();
    }

    @JavascriptInterface
    public void setInteractionAdSize(int width, int height) {
        SharedPreferences pref = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("interaction_width", width);
        edit.putInt("interaction_height", height);
        edit.apply();
    }

    @JavascriptInterface
    public void saveScreen() {
        if(host != null) {
            host.saveScreen();
        }
    }


    @JavascriptInterface
    public void umlog(String key) {
        // Passes the page's key to Umeng analytics as an event name.
        MobclickAgent.onEvent(GameBoxImpl.getApplication(), key);
    }

    public AudioPlayer getSoundPlayer() {
        return sound;
    }

    public static String getGameName(String gameId) {
        // Being static, this method reads through GameBoxImpl.mApplication instead of the instance
        // context. "games_json" is an object keyed "game_<id>", each entry holding a "name"; for
        // {"game_7":{"name":"A"}} and id "7" it gives "A".
        SharedPreferences pref = GameBoxImpl.mApplication.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        String json = pref.getString("games_json", "{}");
        String name = "";
        try {
            JSONObject games = new JSONObject(json);
            if (games.has("game_" + gameId)) {
                JSONObject game = games.getJSONObject("game_" + gameId);
                if (game.has("name")) {
                    name = game.getString("name");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

}
