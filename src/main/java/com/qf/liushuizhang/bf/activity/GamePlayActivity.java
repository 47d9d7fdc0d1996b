package com.qf.liushuizhang.bf.activity;

import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.bf.aes.MD5;
import com.qf.liushuizhang.bf.base.BaseWebView2Activity;
import com.qf.liushuizhang.bf.utils.LUserUtil;

import org.json.JSONException;

/**
 * 游戏试玩: the try-play game list (bridge call openGameurl). The list address starts with the
 * "urlPrefix" extra and is signed with the wall's app secret.
 */
public class GamePlayActivity extends BaseWebView2Activity implements View.OnClickListener {

    WebView wbView;
    private String urlPrefix;

    @Override
    public WebView initWebView() {
        return wbView;
    }

    @Override
    public String setLoadUrl() {
        String appId = getString(R.string.xianwan_appid);
        String appSecret = getString(R.string.xianwan_appsecret);
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String userId = "" + LUserUtil.getInstance().getUser(this).getId();
        String osVersion = "" + Build.VERSION.SDK_INT;
        String keycode = MD5.encoding(appId + deviceId + osVersion + "2" + userId + appSecret);
        return urlPrefix + "ptype=2&deviceid=" + deviceId + "&androidosv=" + osVersion + "&appid=" + appId
                + "&appsign=" + userId + "&keycode=" + keycode;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bf_game);
    }

    @Override
    public void findViewById() {
        wbView = findViewById(R.id.wb_view);
        setLeftBtn(this);
        setViewTitle("游戏试玩");
        if (getIntent() != null) {
            urlPrefix = getIntent().getStringExtra("urlPrefix");
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            checkBack();
        }
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
