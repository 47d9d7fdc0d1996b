package com.qf.liushuizhang.bf.chat;

import cn.jiguang.imui.commons.models.IUser;

/**
 * The author of a chat message: JMessage user name, nickname, and the avatar marker ("left" for the other
 * user, "right" for me) that Chat2Activity's image loader turns into the avatar picture.
 */
public class DefaultUser implements IUser {
    private final String id;
    private final String displayName;
    private final String avatar;

    public DefaultUser(String id, String displayName, String avatar) {
        this.id = id;
        this.displayName = displayName;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getAvatarFilePath() {
        return avatar;
    }
}
