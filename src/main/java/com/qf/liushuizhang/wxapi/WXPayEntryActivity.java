package com.qf.liushuizhang.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qf.liushuizhang.base.BaseApp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls this screen with the result of a payment (the PayReq of wechat.WechatPayTools). The result goes to
 * TopUpActivity as the broadcast WX_PAY_RESULT_SUCCESS or WX_PAY_RESULT_FAIL; whether the order is paid is the
 * backend's to know.
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = BaseApp.iwxapi != null ? BaseApp.iwxapi : WXAPIFactory.createWXAPI(this, BaseApp.APP_ID, true);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent result = new Intent(resp.errCode == BaseResp.ErrCode.ERR_OK ? "WX_PAY_RESULT_SUCCESS" : "WX_PAY_RESULT_FAIL");
            result.setPackage(getPackageName());
            // TopUpActivity's receiver ends the broadcast (abortBroadcast): it is sent ordered.
            sendOrderedBroadcast(result, null);
        }
        finish();
    }
}
