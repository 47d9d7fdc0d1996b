package com.qf.liushuizhang.entity;

/**
 * Answer of User/mybutton_del.
 */
public class DeleteButtonBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
