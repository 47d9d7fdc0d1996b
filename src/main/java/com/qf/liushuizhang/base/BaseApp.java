/*
 * Application class that starts the app's services. onCreate stores the application context,
 * builds the shared ButtonUtil, and records itself as the singleton instance. It then reads
 * "isFirstRun" from the "liushuizhang_share" preferences, defaulting to true. Only when that flag
 * is false does it register with WeChat, ask Sophix for a patch, start the game box with a logging
 * callback, and start JMessage; otherwise it turns off JCollection collection. The class also
 * keeps a list of activities for exit and the server address list.
 */
package com.qf.liushuizhang.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.im.android.api.JMessageClient;

import com.qf.liushuizhang.bf.JiGuangMessageReceiver;
import com.qf.liushuizhang.entity.Config;
import com.qf.liushuizhang.utils.ButtonUtil;
import com.taobao.sophix.SophixManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalraria.gamelibrary.GameBoxImpl;
import com.dalraria.gamelibrary.common.CustomCallback;
import com.dalraria.gamelibrary.common.GameCallback;
import com.dalraria.gamelibrary.common.GameData;
import com.dalraria.gamelibrary.common.NotifyRewardData;
import com.dalraria.gamelibrary.common.RewardData;
import com.dalraria.gamelibrary.common.ScoreData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class BaseApp extends Application {

    private static BaseApp instance;  //BaseApp的实例对象，单例

    public static String TAG = "LSZ";

    /**
     * Activities are appended by addActivity; exit later finishes each one in this list.
     */
    private List<AppCompatActivity> activityList = new LinkedList<AppCompatActivity>();

    // APP_ID 替换为你的应用从官方网站申请到的合法appID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    // IWXAPI 是第三方app和微信通信的openApi接口
    public static IWXAPI iwxapi;

    private static Context context;

    public static ButtonUtil sUtils;

    public static int configIndex = 0;

    // The backend addresses onBaseFailure switches between: the one set by the setting lsz.server.
    private static List<String> configAdr = new ArrayList<>(Arrays.asList(Config.URL_SERVER));

    /**
     * Once onCreate has run, this returns the running application object; a call before that
     * creates and keeps a separate BaseApp built with the constructor.
     */
    public static synchronized BaseApp getInstance() {
        if (instance == null) {
            instance = new BaseApp();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored first because the ButtonUtil on the next line obtains it through
        // getAppContext.
        context = getApplicationContext();
        sUtils = new ButtonUtil(getAppContext());
        instance = this;

        //获取本地配置文件对象，判断是否首次运行
        SharedPreferences mySharedPreferences = this.getSharedPreferences("liushuizhang_share", MODE_PRIVATE);
        // A missing key counts as a first run, so on a fresh install none of the SDKs below are
        // started here.
        boolean isFirstRun = mySharedPreferences.getBoolean("isFirstRun", true);
        if (!isFirstRun) {
            // regToWx is the only place iwxapi is assigned, so it stays null on a first run.
            regToWx();

            //阿里云热更新
            SophixManager.getInstance().queryAndLoadNewPatch();

            //XWZ
            GameBoxImpl.init(this, 888, "YOUR_GAMEBOX_APP_KEY", 1);
            GameBoxImpl.setGameCallback(new GameCallback() {
                @Override
                public void onRewardNotify(NotifyRewardData data, CustomCallback callback) {
                    // Only reward notifications do anything: their source is logged; the other
                    // game events are ignored.
                    Log.i("------qf", data.getNotifyFrom());
                }

                @Override
                public void onGameFinish(GameData data) {
                }

                @Override
                public void onGameOver(GameData data) {
                }

                @Override
                public void onGameScore(ScoreData data) {
                }

                @Override
                public void onGameStart(GameData data) {
                }

                @Override
                public void onVideoPlay(GameData data) {
                }

                @Override
                public void onVideoReward(RewardData data) {
                }
            });
            //极光
            JCollectionAuth.setAuth(this, true);
            JMessageClient.init(this);
            // The event receiver is registered after JMessageClient.init so that the client exists
            // when events are delivered.
            JMessageClient.registerEventReceiver(JiGuangMessageReceiver.init(this));

        } else {
            // On a first run collection authorization is set to false.
            JCollectionAuth.setAuth(this, false);
        }
    }

    /**
     * Creates the WeChat API object for APP_ID and registers the app, storing the result in the
     * static iwxapi used elsewhere.
     */
    public void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        iwxapi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // 将应用的appId注册到微信
        iwxapi.registerApp(APP_ID);
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * 添加 activity 到ListActivity.
     *
     * @param activity
     */
    public void addActivity(AppCompatActivity activity) {
        // This class never removes entries, so the list keeps every activity ever added until exit
        // finishes them.
        activityList.add(activity);

    }

    public void exit() {
        for (AppCompatActivity activity : activityList) {
            activity.finish();
        }
    }

    /**
     * 得到配置项的集合
     *
     * @return 配置项地址列表
     */
    public static List<String> getConfigAdr() {
        // Returns the shared list itself, not a copy, so changes made by a caller are seen by
        // every other caller.
        return configAdr;
    }
}
