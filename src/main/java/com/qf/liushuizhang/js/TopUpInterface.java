/*
 * Exposes payment entry points to page scripts in a WebView. The goAndroidWxPay overloads copy
 * payment fields supplied by the page into a key-sorted map. They pass that map, with the stored
 * context, to WechatPayTools.wechatPayApp. goAndroidAlPay instead opens the given URL through a
 * view intent, so another app or the browser handles that payment.
 */
package com.qf.liushuizhang.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.qf.liushuizhang.wechat.OnSuccessAndErrorListener;
import com.qf.liushuizhang.wechat.WechatPayTools;

import java.util.SortedMap;
import java.util.TreeMap;

public class TopUpInterface {
    private final WebView webView;
    private Context context;

    public TopUpInterface(WebView webView, Context context) {
        this.webView=webView;
        this.context=context;
    }

    @JavascriptInterface
    public void goPay(String trade_no){

    }


    @JavascriptInterface
    public void goPay(String trade_no,String appid,String noncestr,String partnerid,String prepayid,String timestamp ,String sign){

    }

    /**
     * Builds the same seven-entry map as the seven-argument overload below and hands it to
     * wechatPayApp in the same way.
     */
    @JavascriptInterface
    public void goAndroidWxPay(String appid,String noncestr,String packageValue,String partnerid,String prepayid,String timestamp ,String sign,String trade_no){
        // TreeMap keeps its keys in ascending order. Iteration therefore yields appid, noncestr,
        // package, partnerid, prepayid, sign, timestamp, whatever the insertion order.
        SortedMap<String, String> signParams = new TreeMap<>();
        signParams.put("appid", appid);
        signParams.put("partnerid", partnerid);
        signParams.put("prepayid", prepayid);
        // The package entry is always the fixed text Sign=WXPay; the packageValue argument does
        // not fill it.
        signParams.put("package", "Sign=WXPay");
        signParams.put("noncestr", noncestr);
        signParams.put("timestamp", timestamp);
        signParams.put("sign", sign);
        WechatPayTools.wechatPayApp(context, signParams, new OnSuccessAndErrorListener() {
            @Override
            public void onSuccess(String code) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @JavascriptInterface
    public void goAndroidWxPay(String appid,String noncestr,String packageValue,String partnerid,String prepayid,String timestamp ,String sign){

        // Same map as the eight-argument overload. Every value except package comes straight from
        // the page, and sign is passed through as given rather than computed here.
        SortedMap<String, String> signParams = new TreeMap<>();
        signParams.put("appid", appid);
        signParams.put("partnerid", partnerid);
        signParams.put("prepayid", prepayid);
        signParams.put("package", "Sign=WXPay");
        signParams.put("noncestr", noncestr);
        signParams.put("timestamp", timestamp);
        signParams.put("sign", sign);
        WechatPayTools.wechatPayApp(context, signParams, new OnSuccessAndErrorListener() {
            @Override
            public void onSuccess(String code) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Fires an ACTION_VIEW intent in the BROWSABLE category for the page-given URL, so any app
     * that registers that URI can open it. If no app can, startActivity throws
     * ActivityNotFoundException, and nothing here catches it.
     */
    @JavascriptInterface
    public void goAndroidAlPay(String order_no,String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }




}
