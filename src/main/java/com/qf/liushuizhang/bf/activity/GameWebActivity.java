package com.qf.liushuizhang.bf.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.bf.base.BaseWebView2Activity;
import com.qf.liushuizhang.bf.utils.LUserUtil;

import org.json.JSONException;

/**
 * The game walls (GameFunActivity, GamePlayActivity): a titled web page (activity_bf_game) whose address the
 * screen builds from its extras, the user and the device.
 */
public abstract class GameWebActivity extends BaseWebView2Activity implements View.OnClickListener {

    WebView wbView;

    /** The title bar's text. */
    protected abstract String title();

    /** Keeps what the address needs from the starting intent. */
    protected abstract void readExtras(Intent intent);

    protected String deviceId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    protected String userId() {
        return "" + LUserUtil.getInstance().getUser(this).getId();
    }

    @Override
    public WebView initWebView() {
        return wbView;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bf_game);
    }

    @Override
    public void findViewById() {
        wbView = findViewById(R.id.wb_view);
        setLeftBtn(this);
        setViewTitle(title());
        if (getIntent() != null) {
            readExtras(getIntent());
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
