/*
 * Shows a history web page in a WebView with JavaScript on, loaded from Config.BASE_URL plus
 * Config.API and a fixed path, behind a titled back button that finishes the screen.
 */
package com.qf.liushuizhang.activity;

import android.view.View;
import android.webkit.WebView;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.entity.Config;

public class HistoryActivity extends BaseActivity {

    private WebView web_history;
    @Override
    protected void initView() {
        BaseApp.getInstance().addActivity(this);
        web_history = findViewById(R.id.web_history);
        // No user id is added to this path, unlike the statistics URL in LineActivity.
        web_history.loadUrl(Config.BASE_URL+Config.API+"Mobile/Weekreward/history");
        web_history.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("历史");
        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finishActivity();
            }
        });
        return true;
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_history;
    }
}
