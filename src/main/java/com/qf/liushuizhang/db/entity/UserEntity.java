/*
 * Plain holder of one user's fields with a getter and setter for each; it carries data between the
 * sign-in code and UserController, which maps every field to its own column of the user table.
 */
package com.qf.liushuizhang.db.entity;

/**
 * The signed-in user as kept on the device (table "user"). loginType 0: phone and password (the password
 * AES-encrypted); any other value: WeChat (headImgUrl, nickname, unionid).
 */
public class UserEntity {
    /**
     * Primary key of the user table; saving again with the same id replaces the stored row.
     */
    private String id;
    /**
     * Defaults to 0 in a new entity, so the empty user that selectById returns for an unknown id
     * reads as a phone sign-in with no phone set.
     */
    private int loginType;
    private String phone;
    /**
     * Stored and returned as given; this class does no encryption itself.
     */
    private String password;
    private String nickname;
    private String headImgUrl;
    private String unionid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
