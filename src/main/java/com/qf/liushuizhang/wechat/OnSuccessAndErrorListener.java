package com.qf.liushuizhang.wechat;
public interface OnSuccessAndErrorListener { void onSuccess(String code); void onError(String message); }
