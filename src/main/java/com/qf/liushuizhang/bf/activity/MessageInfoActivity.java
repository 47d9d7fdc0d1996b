/*
 * Shows a web page inside the base web-view screen. It reads a title and url from the launching
 * intent, then hands the bound web view and that url to the base class through its overrides. The
 * back button steps back through web history before it closes the screen. A device-check request
 * can also be posted; when the server answers with result 1, a dialog opens whose confirm button
 * signs the user out and opens the login screen.
 */
package com.qf.liushuizhang.bf.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.activity.LoginActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.bf.base.BaseWebViewActivity;
import com.qf.liushuizhang.bf.model.BaseModel;
import com.qf.liushuizhang.bf.utils.LUserUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfoActivity extends BaseWebViewActivity implements View.OnClickListener {

    /**
     * Filled by the generated binder during ButterKnife.bind and cleared on unbind, so it is not
     * private.
     */
    WebView wbView;

    private String url;
    private String title;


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
        setContentView(R.layout.activity_message_info);
    }

    @Override
    public void findViewById() {
        // Must run before wbView is used, because the binder is what assigns it.
        ButterKnife.bind(this);
        this.setLeftBtn(this);
        // If the intent lacks these extras, getStringExtra returns null, so the title and url stay
        // null.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        }
        setViewTitle(title);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                // Back first walks the page history; the activity closes only when the web view
                // has no earlier page.
                if (wbView.canGoBack()) {
                    wbView.goBack();
                } else {
                    finishActivity();
                }
                break;
            default:
                break;
        }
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

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    /**
     * Builds the request body. For user id 42 it gives action, user_id "42" and
     * equipment_identification set to the imei, with the id concatenated into a string.
     */
    public String getCheckImeiJSONObject(String imei) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "/api/weixin/user/userEquipment");
        jsonObject.put("user_id", "" + LUserUtil.getInstance().getUser(this).getId());
        jsonObject.put("equipment_identification", imei);
        return jsonObject.toString();
    }

    private void getCheckImei(String imei) {
        try {
            postDataTask(getCheckImeiJSONObject(imei), new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onSuccess(String content) {
                    try {
                        // Only result 1 opens the dialog. Other results do nothing, and a parse
                        // failure just prints its stack trace.
                        BaseModel model = fromJosn(content, null, BaseModel.class);
                        if (model.result == 1) {
                            customDialog.showDialog2("提示", model.msg, "确定", "", false, true);
                            customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //清除用户
                                    customDialog.dismiss();
                                    // The stored user and push messages are cleared before the app
                                    // exits and the login screen is opened.
                                    LUserUtil.getInstance().clearUser(MessageInfoActivity.this);
                                    LUserUtil.getInstance().clearPushMsg(MessageInfoActivity.this);
                                    BaseApp.getInstance().exit();
                                    jumpActivity(LoginActivity.class);

                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
