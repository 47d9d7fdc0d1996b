package com.qf.liushuizhang.entity;

/** Answer of Sendsms/index: {"code":200,"message":"...","verifi":"123456"}. */
public class VerificationCodeBean {
    private int code;
    private String message;
    private String verifi;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getVerifi() {
        return verifi;
    }
}
