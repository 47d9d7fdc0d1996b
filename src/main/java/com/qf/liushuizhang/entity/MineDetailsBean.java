package com.qf.liushuizhang.entity;

/**
 * Answer of User/personal (and User/my): the user's nickname and avatar (a full address or a path
 * relative to Config.PHOTO), plus the balance for the mine tab.
 */
public class MineDetailsBean {
    private int code;
    private String message;
    private String nickname;
    private String avatar;
    private String balance;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBalance() {
        return balance;
    }
}
