/*
 * Callback pair: a result string on success, an error message on fault.
 */
package com.qf.liushuizhang.net;

public interface OnSuccessAndFaultListener {
    void onSuccess(String result);

    void onFault(String errorMsg);
}
