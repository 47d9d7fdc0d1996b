package com.qf.liushuizhang.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.view.ShareWxPopupwindow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * The chart page's "qifu" bridge: shares a page to a WeChat friend or the moments.
 */
public class ShareInterfaceUtil {
    private final WebView webView;
    private Context context;

    public ShareInterfaceUtil(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    private int timeline = SendMessageToWX.Req.WXSceneTimeline;

    @JavascriptInterface
    public void shareApplication(String title, String text, String imgpath, String httpurl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = httpurl;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        // Called on the page's JavaScript thread; the popup must be shown on the main thread.
        webView.post(() -> {
            ShareWxPopupwindow shareWxPopupwindow = new ShareWxPopupwindow(context);
            shareWxPopupwindow.showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            shareWxPopupwindow.setmOnSelectClickListener(new ShareWxPopupwindow.OnSelectClickListener() {
                @Override
                public void onWxFriend() {
                    send(msg, mTargetScene);
                }

                @Override
                public void onWxPyq() {
                    send(msg, timeline);
                }
            });
        });
    }

    private void send(WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = Util.buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        BaseApp.iwxapi.sendReq(req);
    }
}
