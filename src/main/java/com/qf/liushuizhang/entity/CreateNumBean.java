package com.qf.liushuizhang.entity;

/**
 * Answer of Create/invitation: create is "1" when the user may open the create-button tab.
 */
public class CreateNumBean {
    private int code;
    private String message;
    private String create;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getCreate() {
        return create;
    }
}
