package com.qf.liushuizhang.entity;

/**
 * Answer of User/alipaybinding: the bound Alipay account and real name ("" while none is bound).
 */
public class ZfbLookBean {
    private int code;
    private String message;
    private String account;
    private String realname;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAccount() {
        return account;
    }

    public String getRealname() {
        return realname;
    }
}
