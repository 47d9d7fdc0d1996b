package com.qf.liushuizhang.wechat;

/**
 * The outcome of handing a request to WeChat: onSuccess when the SDK took it, onError with the reason when not.
 */
public interface OnSuccessAndErrorListener {
    void onSuccess(String code);

    void onError(String message);
}
