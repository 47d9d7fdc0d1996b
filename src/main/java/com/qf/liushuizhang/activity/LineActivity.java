/*
 * Shows the statistics page for the stored user and for the button id passed in the launching
 * intent, in a WebView with zoom, wide viewport, JavaScript and DOM storage on. Page scripts get a
 * bridge object named qifu. Links whose scheme, host and port match Config.BASE_URL stay inside
 * the WebView, and any other link goes to the system. The base class's loading indicator is shown
 * from each page start until it finishes.
 */
package com.qf.liushuizhang.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.entity.Config;
import com.qf.liushuizhang.utils.SPUtils;
import com.qf.liushuizhang.utils.ShareInterfaceUtil;

public class LineActivity extends BaseActivity {

    private String buttonid;
    private WebView wv_line;

    @Override
    protected void initView() {
        BaseApp.getInstance().addActivity(this);
        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        wv_line = findViewById(R.id.wv_line);
        if(getIntent() != null) {
            // Stays null when the launching intent carries no "buttonid" extra.
            buttonid = getIntent().getStringExtra("buttonid");
        }

        WebSettings settings = wv_line.getSettings();

        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        // 打开js支持
        settings.setJavaScriptEnabled(true);
        // 开启DOM storage API 功能
        settings.setDomStorageEnabled(true);
        // Uri.encode escapes buttonid, so a slash or space inside it cannot add or split path
        // segments. A missing USER_ID is sent as "0".
        wv_line.loadUrl(Config.BASE_URL+Config.API+"Mobile/Statistical/index/userid/"+ SPUtils.getString(this, "USER_ID", "0") +"/buttonid/" + Uri.encode(buttonid));

        ShareInterfaceUtil shareInterfaceUtil = new ShareInterfaceUtil(wv_line,this);
        // Page JavaScript reaches shareInterfaceUtil's annotated methods through the global name
        // qifu.
        wv_line.addJavascriptInterface(shareInterfaceUtil,"qifu");
        wv_line.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isAppPage(url)) {
                    // Returning false lets the WebView load the same-site URL itself; returning
                    // true below means the link was handed off.
                    return false;
                }
                try {
                    // When no installed app can open the link, the exception is caught and the tap
                    // simply does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // no application can open this link
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loading.show();
            }
        });
    }

    private static boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(Config.BASE_URL);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("折线图");
        return true;
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_line;
    }
}
