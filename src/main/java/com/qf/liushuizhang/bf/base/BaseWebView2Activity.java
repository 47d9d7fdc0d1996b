/*
 * Hosts a web page in a WebView and links it to native Android features. onCreate reads the
 * display density, takes the WebView from initWebView(), configures it, and loads setLoadUrl()
 * unless that is empty. The WebViewClient keeps links on the starting host inside the view, hands
 * mailto/geo/tel links to the system, and sends every other link to an external browser. Page
 * scripts reach native code through the "android" interface (JsObject). Native code answers by
 * loading "javascript:" URLs, either directly or through the handler on the UI thread.
 */
package com.qf.liushuizhang.bf.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.qf.liushuizhang.bf.utils.LFormat;

/**加载网页的基Activity
 */
abstract public class BaseWebView2Activity extends BaseFragmentActivity {

    protected WebSettings webSetting;
    protected WebView webView;
    /**
     * Decides what checkBack does: while false, Back steps back in the WebView history or finishes
     * the activity; while true, Back only notifies the page.
     */
    protected boolean isRightUrl = false;
    private float density;
    private DisplayMetrics localDisplayMetrics;
    private int currentapiVersion = 1;

    protected boolean getLoadUrlResult() {
        return isRightUrl;
    }

    public abstract String setLoadUrl();

    public abstract WebView initWebView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.currentapiVersion = Build.VERSION.SDK_INT;
        this.localDisplayMetrics = getResources().getDisplayMetrics();
        // Kept so onPageFinished can turn the WebView's pixel height into dp.
        this.density = getResources().getDisplayMetrics().density;
        webView = initWebView();
        initWebViewSetting();
        // setLoadUrl() is called again here and in isOwnPage, so subclasses must return the same
        // value each time.
        if (LFormat.isEmpty(setLoadUrl())) {
            return;
        }

        webView.loadUrl(setLoadUrl());

    }

    /**
     * Does nothing when initWebView() returned null. A repeated call, as from getWebViewSetting,
     * sets the client and the "android" interface again.
     */
    private void initWebViewSetting() {

        if (webView != null) {
            webSetting = webView.getSettings();
            webSetting.setJavaScriptEnabled(true);
            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            webSetting.setSupportZoom(true);
            webSetting.setBuiltInZoomControls(false);
            // Up to API 17 the page is laid out at device width. Later versions honour the page's
            // viewport and zoom out to fit it.
            if (this.currentapiVersion <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webSetting.setUseWideViewPort(false);
                webSetting.setLoadWithOverviewMode(false);
            } else {
                webSetting.setUseWideViewPort(true);
                webSetting.setLoadWithOverviewMode(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                webSetting.setMixedContentMode(WebSettings.LOAD_DEFAULT);
            // A fixed 100% text zoom keeps page text from following the system font-size setting.
            webSetting.setTextZoom(100);
            webSetting.setSaveFormData(true);
            webSetting.setDefaultTextEncodingName("UTF-8");
            webSetting.setDomStorageEnabled(true);

            webSetting.setAllowFileAccess(true);
            webView.clearHistory();
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Returning true tells the WebView not to load the URL itself, because an
                    // ACTION_VIEW intent has taken it over.
                    if ((url.startsWith("mailto:")) || (url.startsWith("geo:")) || (url.startsWith("tel:"))) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);

                        return true;
                    } else if (!isOwnPage(url)) {
                        // 其他网站的页面用浏览器打开，不带android接口
                        LFormat.openUrlToChooseBrowser(BaseWebView2Activity.this, url);
                        return true;
                    } else {
                        // Returning false lets the WebView load same-site http(s) pages in place.
                        return false;
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    // Converts pixels to dp so the page gets a density-independent height. For
                    // example, 1920 px at density 3.0 gives 640, and the call becomes
                    // fun_meta(640, 0, <SDK_INT>).
                    int heightDp = (int) (webView.getHeight() / BaseWebView2Activity.this.density);
                    webView.loadUrl("javascript:fun_meta(" + heightDp + ", 0," + Build.VERSION.SDK_INT + ")");

                    customProDialog.dismiss();

                }

                // Uses the older error callback with an error code and failing URL. It swaps in
                // the bundled error page, then offers "刷新" (reload failingUrl) or "返回" (run
                // checkBack).
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                    view.stopLoading();
                    view.loadUrl("file:///android_asset/errorLoad.html");

                    customDialog.showDialog("提示","网络异常或数据加载失败!","刷新","返回",true);
                    customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.cancel();
                            view.loadUrl(failingUrl);
                        }
                    });

                    customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.cancel();
                            checkBack();
                        }
                    });

                }
            });

            // Scripts on every page this WebView loads can call JsObject's @JavascriptInterface
            // methods as window.android.
            webView.addJavascriptInterface(new JsObject(), "android");

        }
    }

    /**
     * Builds the settings on first access if onCreate has not done so yet.
     */
    protected WebSettings getWebViewSetting() {
        if (webSetting == null) {
            initWebViewSetting();
        }

        return this.webSetting;
    }

    protected void onResume() {
        super.onResume();

    }

    // 返回上一个页面
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed here; checkBack decides whether the page, the history or the
        // activity reacts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void checkBack() {
        if (!getLoadUrlResult()) {
            if (webView.canGoBack()) {
                this.webView.goBack();
            } else {
                finishActivity();
            }
        }

        // Runs after every Back press, including one that just finished the activity or moved back
        // in history.
        webView.loadUrl("javascript:onCloseJisiBz()");
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, but loadUrl must run on the
     * UI thread. CheckInstall therefore posts here, and the handler replies with
     * CheckInstall_Return(1) if the package is installed or CheckInstall_Return(0) if not.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            webView.loadUrl("javascript:CheckInstall_Return(" + (isAppInstalled(BaseWebView2Activity.this, msg.obj.toString()) ? 1 : 0) + ")");
        }
    };

    private boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which the catch
            // turns into false.
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);

        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }

        return packageInfo != null;
    }

    /** 本界面所开页面所在站点的页面 */
    private boolean isOwnPage(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getAuthority();
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && host != null
                && host.equalsIgnoreCase(Uri.parse("" + setLoadUrl()).getAuthority());
    }

    public void startAPP(String appPackageName) {
        try {
            // getLaunchIntentForPackage returns null when the package has no launchable activity.
            // The exception that follows from startActivity ends in the "没有安装" toast.
            Intent intent = getPackageManager().getLaunchIntentForPackage(appPackageName);

            startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(this, "没有安装", Toast.LENGTH_LONG).show();
        }
    }

    class JsObject {
        @JavascriptInterface
        public void CheckInstall(String packagename) {
            Message message = new Message();
            message.obj = packagename;
            message.what = 0;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void OpenAPP(String packagename) {

            startAPP(packagename);
        }

        @JavascriptInterface
        public void InstallAPP(String packagename) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The argument is used as a URI for ACTION_VIEW, not as a package name.
            Uri content_url = Uri.parse(packagename);
            intent.setData(content_url);
            startActivity(intent);
        }


        @JavascriptInterface
        public void Browser(String Url) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(Url);
            intent.setData(content_url);
            startActivity(intent);
        }


        /**
         * Only logs the argument.
         */
        @JavascriptInterface
        public void goPay(String data) {
            Log.i("------qf", data);


        }


        /**
         * Only logs six of the seven arguments.
         */
        @JavascriptInterface
        public void goPay(String type, String user_id, String money, String payType, String orderId, String APPID, String RSA_PRIVATE) {


            Log.i("------qf type", type);
            Log.i("------qf user_id", user_id);
            Log.i("------qf money", money);
            Log.i("------qf payType", payType);
            Log.i("------qf orderId", orderId);
            Log.i("------qf APPID", APPID);

        }
    }

}
