package com.qf.liushuizhang.entity;

/** The common answer of the backend: {"code":200,"message":"..."}. */
public class BaseBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
