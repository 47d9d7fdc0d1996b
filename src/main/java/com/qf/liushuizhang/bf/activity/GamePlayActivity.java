package com.qf.liushuizhang.bf.activity;

import android.content.Intent;
import android.os.Build;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.bf.aes.MD5;

/**
 * 游戏试玩: the try-play game list (bridge call openGameurl). The list address starts with the
 * "urlPrefix" extra and is signed with the wall's app secret.
 */
public class GamePlayActivity extends GameWebActivity {

    private String urlPrefix;

    @Override
    public String setLoadUrl() {
        String appId = getString(R.string.xianwan_appid);
        String appSecret = getString(R.string.xianwan_appsecret);
        String deviceId = deviceId();
        String userId = userId();
        String osVersion = "" + Build.VERSION.SDK_INT;
        String keycode = MD5.encoding(appId + deviceId + osVersion + "2" + userId + appSecret);
        return urlPrefix + "ptype=2&deviceid=" + deviceId + "&androidosv=" + osVersion + "&appid=" + appId
                + "&appsign=" + userId + "&keycode=" + keycode;
    }

    @Override
    protected String title() {
        return "游戏试玩";
    }

    @Override
    protected void readExtras(Intent intent) {
        urlPrefix = intent.getStringExtra("urlPrefix");
    }
}
