package com.qf.liushuizhang.bf.activity;

import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.bf.aes.MD5;
import com.qf.liushuizhang.bf.base.BaseWebView2Activity;
import com.qf.liushuizhang.bf.utils.LUserUtil;

import org.json.JSONException;

/**
 * 游戏乐园: the game ad wall (bridge call openGameFunurl). Its address is the "url" extra with the
 * wall's "pid", the user and the device, signed with the "appkey" extra.
 */
public class GameFunActivity extends BaseWebView2Activity implements View.OnClickListener {

    WebView wbView;
    private String url;
    private String pid;
    private String appkey;

    @Override
    public WebView initWebView() {
        return wbView;
    }

    @Override
    public String setLoadUrl() {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String userId = "" + LUserUtil.getInstance().getUser(this).getId();
        String keycode = MD5.encoding(pid + userId + deviceId + appkey);
        return url + "pid=" + pid + "&userid=" + userId + "&deviceid=" + deviceId + "&ptype=2&keycode=" + keycode;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bf_game);
    }

    @Override
    public void findViewById() {
        wbView = findViewById(R.id.wb_view);
        setLeftBtn(this);
        setViewTitle("游戏乐园");
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            pid = getIntent().getStringExtra("pid");
            appkey = getIntent().getStringExtra("appkey");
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
