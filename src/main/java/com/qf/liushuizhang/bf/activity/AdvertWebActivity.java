/*
 * Shows an advert page in a WebView and lets the user claim a commission once enough browsing is
 * done. findViewById reads the link, the required seconds and the claim fields from the intent,
 * then loads the page. When the WebView follows a link that isRunTime accepts, the SectorView
 * countdown starts, and its finish callback unlocks the claim button. receiveMoney posts the claim
 * as JSON from getJSONObject and closes the screen on success. A main-frame load error swaps in a
 * bundled error page and a dialog that closes the activity.
 */
package com.qf.liushuizhang.bf.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.bf.base.BaseFragmentActivity;
import com.qf.liushuizhang.bf.model.BaseModel;
import com.qf.liushuizhang.bf.utils.LFormat;
import com.qf.liushuizhang.bf.view.SectorView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertWebActivity extends BaseFragmentActivity implements View.OnClickListener, SectorView.OnFinishTimeListener {

    WebView wbView;
    SectorView sectorViewRound;
    TextView tvReceive;
    RelativeLayout layoutReceive;

    private String click_url;
    private String browse_time;
    private String income_money;
    private String user_id;
    private String add_time;
    private String click_day;
    /**
     * False until browsing is satisfied. It is set true at once when no browsing time is required,
     * or by onFinishTime when the countdown ends.
     */
    private boolean isClickable;
    /**
     * Required browsing seconds parsed from browse_time; 0 means the reward can be claimed without
     * waiting.
     */
    private int time = 0;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_advert_web);
    }
    @Override
    public void findViewById() {
        ButterKnife.bind(this);
        setLeftBtn(this);
        setViewTitle("浏览得佣金");

        if (getIntent() !=null) {
            click_url = getIntent().getStringExtra("click_url");
            browse_time = getIntent().getStringExtra("browse_time");
            // browse_time must be a decimal integer string, because Integer.valueOf throws on null
            // or other text.
            time = Integer.valueOf(browse_time);
            income_money = getIntent().getStringExtra("income_money");
            user_id = getIntent().getStringExtra("user_id");
            add_time = getIntent().getStringExtra("add_time");
            click_day = getIntent().getStringExtra("click_day");
            errorUrl = getIntent().getStringExtra("errorUrl");
        }

        tvReceive.setText("领取\n" + income_money);
        // With time 0 the SectorView is set to 0 and the button is open at once. Otherwise the
        // countdown is not started here but on the first accepted navigation.
        if (time == 0) {
            isClickable = true;
            sectorViewRound.setSecond(time);
        }else {
            isClickable = false;
            sectorViewRound.setOnFinishTimeListeren(this);
        }

        if (!TextUtils.isEmpty(errorUrl)) {
            // URLs in errorList never start the countdown; see isRunTime.
            errorList.addAll(LFormat.stringToList(errorUrl));
        }

        initWebView();
        wbView.loadUrl(click_url);
    }

    @Override
    public void setListener() {
        layoutReceive.setOnClickListener(this);
    }

    private int currentapiVersion = 1;
    private WebSettings webSetting;
    /**
     * Cleared while a claim request is in flight, so repeated taps post only once. Every failure
     * path in receiveMoney sets it back.
     */
    private boolean isFlag = true;
    /**
     * Ensures the countdown is started at most once per activity.
     */
    private boolean shouldUrlLoading = true;
    private List<String> errorList = new ArrayList<>();
    /**
     * Empty until the first navigation is seen; isRunTime stores that URL here.
     */
    private String redirectUrl = "";
    private String errorUrl;

    @Override
    protected boolean isTitleView() {
        return true;
    }

    /**
     * Called by SectorView when the countdown whose listener was registered in findViewById ends.
     */
    @Override
    public void onFinishTime() {
        isClickable = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finishActivity();
                break;
            case R.id.layout_receive:
                // Before the countdown finishes, a tap only shows a hint toast.
                if (isClickable) receiveMoney();
                else Toast.makeText(this, "点击浏览网页内容后方能领取佣金!", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public String getJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "/weixin/antAssist/getUserClickMoney");
        jsonObject.put("user_id", user_id);
        jsonObject.put("add_time", add_time);
        jsonObject.put("click_url", click_url);
        jsonObject.put("click_day", click_day);
        jsonObject.put("income_money", income_money);
        jsonObject.put("browse_time", browse_time + "");
        return jsonObject.toString();
    }

    //领取点击查看网页得到的金币
    private void receiveMoney() {
        if(!isFlag) {
            return;
        }
        isFlag = false;
        customProDialog.showProDialog("加载中...");
        try {
            // On transport failure the flag is restored so the user can tap again, and
            // onBaseFailure handles the error.
            postDataTask(getJSONObject(), new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    isFlag = true;
                    onBaseFailure(null);
                    customProDialog.dismiss();
                }

                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel baseModel = fromJosn(t,null, BaseModel.class);
                        // Only result 1 counts as success and closes the screen. Any other result
                        // shows the server's msg and allows a retry.
                        if (baseModel.result == 1) {
                            Toast.makeText(AdvertWebActivity.this, "领取成功!", Toast.LENGTH_LONG).show();
                            finishActivity();
                        }else {
                            isFlag = true;
                            Toast.makeText(AdvertWebActivity.this, baseModel.msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        isFlag = true;
                        e.printStackTrace();
                    }
                    // Runs for every parsed or unparsed response, so the dialog never stays up
                    // after a reply.
                    customProDialog.dismiss();
                }
            });
        }catch (Exception e){
            isFlag = true;
            customProDialog.dismiss();
            e.printStackTrace();
        }
    }

    private void initWebView(){
        currentapiVersion = Build.VERSION.SDK_INT;
        webSetting = wbView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        //允许js弹出窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //这边关闭页面缩放按钮
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        // Wide viewport and overview mode stay off on API 17 and below and are on for newer
        // versions.
        if (currentapiVersion <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setUseWideViewPort(false);
            webSetting.setLoadWithOverviewMode(false);
        } else {
            webSetting.setUseWideViewPort(true);
            webSetting.setLoadWithOverviewMode(true);
        }
        webSetting.setSaveFormData(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);

        wbView.clearHistory();
        wbView.setWebViewClient(new WebViewClient(){

            // The first navigation only records its URL inside isRunTime. A later one that
            // isRunTime accepts starts the countdown, but only if browsing time is required and
            // the countdown has not started yet.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //回调：网页之间的跳转,通过url判断是否在规定时间内跳转网页(加载网页之前回调)
                if (isRunTime(url) && shouldUrlLoading && time != 0) {
                    shouldUrlLoading = false;
                    sectorViewRound.setSecond(time);
                }
                // Returning false lets the WebView load the URL itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // Older error callback, which reports only main-frame failures. On newer versions the
            // overload below receives errors, and because it does not call super, this one is not
            // reached through it.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.stopLoading();
                view.loadUrl("file:///android_asset/errorLoad.html");
                //加载网页错误
                customDialog.showDialog("提示" , errorCode + "直接打开失败，请尝试用浏览器打开！" , "确定" , "" , false);
                customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.cancel();
                        finishActivity();
                    }
                });
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (!request.isForMainFrame()) return;  //图片等子资源失败不替换页面
                view.stopLoading();
                view.loadUrl("file:///android_asset/errorLoad.html");
                //加载网页错误
                customDialog.showDialog("提示" , error.getErrorCode() + "直接打开失败，请尝试用浏览器打开！" , "确定" , "" , false);
                customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.cancel();
                        finishActivity();
                    }
                });
            }
        });
    }

    /**
     * Decides whether a navigation URL may start the countdown. The first call, while redirectUrl
     * is still empty, stores the URL and returns false. After that, any URL is accepted when
     * errorList is empty; otherwise only URLs not in errorList are accepted. Example: with
     * errorList [a], a first call with x stores x and returns false, then a returns false and b
     * returns true.
     */
    private boolean isRunTime(String redirectUrl) {
        if (this.redirectUrl.equals("")) {
            this.redirectUrl = redirectUrl;
            return false;
        }else {
            if(errorList.size() == 0) {
                return true;
            }else {
                return !errorList.contains(redirectUrl);
            }
        }
    }
}
