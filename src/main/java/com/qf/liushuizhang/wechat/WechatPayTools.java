package com.qf.liushuizhang.wechat;

import android.content.Context;

import com.qf.liushuizhang.base.BaseApp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.SortedMap;

/**
 * WeChat app pay: turns the order the backend signed (appid, partnerid, prepayid, package, noncestr, timestamp,
 * sign) into the SDK's PayReq and hands it to WeChat. The result comes back to wxapi.WXPayEntryActivity.
 */
public class WechatPayTools {

    public static void wechatPayApp(Context context, SortedMap<String, String> signParams, OnSuccessAndErrorListener listener) {
        PayReq req = new PayReq();
        req.appId = signParams.get("appid");
        req.partnerId = signParams.get("partnerid");
        req.prepayId = signParams.get("prepayid");
        req.packageValue = signParams.get("package");
        req.nonceStr = signParams.get("noncestr");
        req.timeStamp = signParams.get("timestamp");
        req.sign = signParams.get("sign");
        if (!req.checkArgs()) {
            listener.onError("订单信息有误");
            return;
        }
        IWXAPI api = BaseApp.iwxapi;
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, req.appId, true);
            api.registerApp(req.appId);
        }
        if (!api.isWXAppInstalled()) {
            listener.onError("您还未安装微信客户端");
            return;
        }
        if (api.sendReq(req)) {
            listener.onSuccess(req.prepayId);
        } else {
            listener.onError("调起微信支付失败");
        }
    }
}
