package com.qf.liushuizhang.bf.model;

/**
 * The logged-in user of the web section, stored as JSON by LUserUtil (set at login).
 */
public class User {
    private long id;
    private String nickname;
    private String user_img;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }
}
