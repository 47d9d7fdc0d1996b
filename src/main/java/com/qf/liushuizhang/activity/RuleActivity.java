/*
 * Shows a fixed rules page in a WebView under a title bar whose left button closes the screen,
 * with JavaScript and DOM storage enabled for the page.
 */
package com.qf.liushuizhang.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.entity.Config;

public class RuleActivity extends BaseActivity {

    private WebView web_rule;

    @Override
    protected boolean initTitleView() {
        setViewTitle("规则");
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
        return R.layout.activity_rule;
    }

    @Override
    protected void initView() {
        BaseApp.getInstance().addActivity(this);

        web_rule = findViewById(R.id.web_rule);
        WebSettings webSettings = web_rule.getSettings(); //获得WebSettings
        // The address is a plain concatenation of Config.BASE_URL, Config.API and the path, so any
        // slash between them must already be in the constants.
        web_rule.loadUrl(Config.BASE_URL+Config.API+"Mobile/Weekreward/rules");  //设置路径
        webSettings.setJavaScriptEnabled(true);  //设置 js可用
        webSettings.setDomStorageEnabled(true);
    }
}
