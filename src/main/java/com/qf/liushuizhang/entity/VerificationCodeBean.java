package com.qf.liushuizhang.entity;

/** Answer of Sendsms/index: {"code":200,"message":"..."}; the code itself goes to the phone only, and register and reset send it back as "verifi". */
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
