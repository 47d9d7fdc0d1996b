/*
 * Hosts a top-up web page named by the launching intent and waits for payment results that arrive
 * as broadcasts. initView reads the title and url extras, configures the WebView, loads the page,
 * exposes a TopUpInterface to its scripts and registers the receiver, which onDestroy unregisters.
 * On a success or failure broadcast the receiver shows a toast and sends a back key press.
 */
package com.qf.liushuizhang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.js.TopUpInterface;

import java.io.IOException;

public class TopUpActivity extends BaseActivity {

    private WebView wvTopUp;
    private String title;
    private String url;
    private MyBroadcastReceiver broadcastReceiver;

    @Override
    protected boolean initTitleView() {
        // title is set only in initView, from the launching intent, and it is null until then.
        setViewTitle(title);
        setLeftBtn(view -> finishActivity());
        return true;
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_top_up;
    }

    @Override
    protected void initView() {
        BaseApp.getInstance().addActivity(this);


        if (getIntent() != null){
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        }

        wvTopUp = findViewById(R.id.wv_top_up);
        WebSettings webSettings = wvTopUp.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);

        webSettings.setJavaScriptEnabled(true);  //设置 js可用
        webSettings.setDomStorageEnabled(true);

        wvTopUp.loadUrl(url);

        TopUpInterface topUpInterface = new TopUpInterface(wvTopUp,TopUpActivity.this);
        // Scripts in pages shown by this WebView reach the TopUpInterface methods through the
        // global name qifu. The interface holds both the WebView and this activity.
        wvTopUp.addJavascriptInterface(topUpInterface,"qifu");

        intiBroadcast();

    }

    /**
     * Registers for the two payment result actions and keeps the receiver in a field, so onDestroy
     * unregisters the same object.
     */
    private void intiBroadcast() {
        IntentFilter filter=new IntentFilter();
        filter.addAction("WX_PAY_RESULT_SUCCESS");
        filter.addAction("WX_PAY_RESULT_FAIL");
        broadcastReceiver = new MyBroadcastReceiver();
        // From Android 14 (targetSdk 34) a receiver registered at run time must say whether other apps may reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver,filter);
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // On success the WebView first steps back one page in its own history, and then a back
            // key event is sent through the shell input command. On failure only the key event is
            // sent.
            if(action.equals("WX_PAY_RESULT_SUCCESS")) {
                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                wvTopUp.goBack();
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec("input keyevent " + KeyEvent.KEYCODE_BACK);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if(action.equals("WX_PAY_RESULT_FAIL")) {
                Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec("input keyevent " + KeyEvent.KEYCODE_BACK);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            abortBroadcast();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

}
