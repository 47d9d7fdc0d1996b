/*
 * A parsed answer to the account requests, read only through getters; it has no setters, so the
 * fields must be filled reflectively by whatever parses the JSON.
 */
package com.qf.liushuizhang.entity;

/**
 * Answer of User/registered, User/login and User/forgetpwd:
 * {"code":200,"message":"...","userid":"7","referralcode":"7","nickname":"...","avatar":"..."}.
 */
public class RegisterBean {
    private int code;
    private String message;
    /**
     * The user id and referral code are strings even when they look numeric, matching the quoted
     * values in the JSON shape above.
     */
    private String userid;
    private String referralcode;
    private String nickname;
    private String avatar;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUserid() {
        return userid;
    }

    public String getReferralcode() {
        return referralcode;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
