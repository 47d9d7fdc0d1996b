/*
 * Shows a bank payment page in a WebView. findViewById binds wbView and reads the payment link
 * from the "url" intent extra. initWebView and setLoadUrl hand that view and link to
 * BaseWebViewActivity. The title bar's back button steps back through the page history before
 * closing the screen. The logout and payment callbacks do nothing here.
 */
package com.qf.liushuizhang.bf.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.bf.base.BaseWebViewActivity;

import org.json.JSONException;

/**
 * 网银支付界面
 */

public class UnionPayActivity extends BaseWebViewActivity implements View.OnClickListener {

    WebView wbView;
    private String url;//支付链接

    @Override
    public WebView initWebView() {
        return wbView;
    }

    @Override
    public String setLoadUrl() {
        return url;
    }
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_unionpay);
    }

    @Override
    public void findViewById() {
        setLeftBtn(this);
        ButterKnife.bind(this);

        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, so url stays null in that
            // case.
            url = getIntent().getStringExtra("url");
        }
    }
    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                // Goes back one page while the WebView has history. The screen closes only from
                // the first page.
                if (wbView.canGoBack()) {
                    wbView.goBack();
                }else{
                    finishActivity();
                }
                break;
        }
    }
    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }



    @Override
    public void logutInterface() {

    }

    @Override
    public void onAlipay() {

    }

    @Override
    public void onWxpay() {

    }



}
