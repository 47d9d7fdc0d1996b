package com.qf.liushuizhang.utils;

import android.content.Context;
import android.webkit.WebView;

import com.qf.liushuizhang.js.MessageInterface;

/**
 * The chart page's "qifu" bridge: shares a page to a WeChat friend or the moments, as the web pages'
 * MessageInterface does.
 */
public class ShareInterfaceUtil extends MessageInterface {

    public ShareInterfaceUtil(WebView webView, Context context) {
        super(webView, context);
    }
}
