package com.qf.liushuizhang.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat calls this screen with the result of a payment (the PayReq of wechat.WechatPayTools). The result goes to
 * TopUpActivity as the broadcast WX_PAY_RESULT_SUCCESS or WX_PAY_RESULT_FAIL; whether the order is paid is the
 * backend's to know. Taking WeChat's intent is WXEntryActivity's.
 */
public class WXPayEntryActivity extends WXEntryActivity {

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
