/*
 * Exposes a share action to page scripts in a WebView that builds a WeChat webpage message from
 * the given link, title and description, using the app logo as thumbnail. shareApplication builds
 * the message and hands it to showShare on the WebView's thread. showShare opens a bottom popup
 * whose two buttons each send one SendMessageToWX request through the shared BaseApp.iwxapi,
 * differing only in the scene field.
 */
package com.qf.liushuizhang.js;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.utils.Util;
import com.qf.liushuizhang.view.ShareWxPopupwindow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class MessageInterface {
    private final WebView webView;
    private Context context;

    public MessageInterface(WebView webView, Context context) {
        this.webView=webView;
        this.context=context;
    }

    /**
     * Scene for sending to a single chat; used by onWxFriend.
     */
    private int mTargetScene=SendMessageToWX.Req.WXSceneSession;
    /**
     * Scene for posting to the timeline; used by onWxPyq.
     */
    private int timeline= SendMessageToWX.Req.WXSceneTimeline;


    @JavascriptInterface
    public void shareApplication(String title,String text,String imgpath,String httpurl){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = httpurl;
        // The same msg object is captured by the posted lambda and by both listener methods, so
        // either button sends identical content.
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;
        // The logo drawable is decoded again on every call, and bmpToByteArray turns it into the
        // bytes stored in thumbData.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        // Page scripts call in on the WebView's bridge thread; the popup is shown on the main thread.
        webView.post(() -> showShare(msg));
    }

    private void showShare(final WXMediaMessage msg) {
        ShareWxPopupwindow shareWxPopupwindow = new ShareWxPopupwindow(context);
        // Anchored to the WebView at bottom centre with zero offsets. The listener is set in this
        // same main-thread task, so it is in place before any tap is handled.
        shareWxPopupwindow.showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        shareWxPopupwindow.setmOnSelectClickListener(new ShareWxPopupwindow.OnSelectClickListener() {
            @Override
            public void onWxFriend() {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction tag is "webpage" plus the current milliseconds, so a clock value
                // of 1234 gives "webpage1234".
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = mTargetScene;

                BaseApp.iwxapi.sendReq(req);
            }

            @Override
            public void onWxPyq() {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = timeline;
                BaseApp.iwxapi.sendReq(req);
            }
        });
    }
    private String buildTransaction(final String type) {
        // With a null type the tag is only the millisecond value. Two calls in the same
        // millisecond produce equal tags.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
