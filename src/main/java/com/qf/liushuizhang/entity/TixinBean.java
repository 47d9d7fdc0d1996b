package com.qf.liushuizhang.entity;

/**
 * Answer of Money/withdrawal: the balance that may be withdrawn.
 */
public class TixinBean {
    private int code;
    private String message;
    private String balance;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBalance() {
        return balance;
    }
}
