package com.qf.liushuizhang.net;

public interface OnSuccessAndFaultListener {
    void onSuccess(String object);

    void onFault(String errorMsg);
}
