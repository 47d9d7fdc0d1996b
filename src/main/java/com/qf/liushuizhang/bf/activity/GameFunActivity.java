package com.qf.liushuizhang.bf.activity;

import android.content.Intent;

import com.qf.liushuizhang.bf.aes.MD5;

/**
 * 游戏乐园: the game ad wall (bridge call openGameFunurl). Its address is the "url" extra with the
 * wall's "pid", the user and the device, signed with the "appkey" extra.
 */
public class GameFunActivity extends GameWebActivity {

    private String url;
    private String pid;
    private String appkey;

    @Override
    public String setLoadUrl() {
        String deviceId = deviceId();
        String userId = userId();
        String keycode = MD5.encoding(pid + userId + deviceId + appkey);
        return url + "pid=" + pid + "&userid=" + userId + "&deviceid=" + deviceId + "&ptype=2&keycode=" + keycode;
    }

    @Override
    protected String title() {
        return "游戏乐园";
    }

    @Override
    protected void readExtras(Intent intent) {
        url = intent.getStringExtra("url");
        pid = intent.getStringExtra("pid");
        appkey = intent.getStringExtra("appkey");
    }
}
