// Stand-in for JMessage's UserInfo (the JMessage IM SDK is not served by any registry): one account of the
// in-process IM service. Users get no avatar file and no nickname unless the service is told one.
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {
    private final String userName;
    private String nickname;
    private File avatarFile;

    /** Stand-in internal: accounts are made by JMessageClient. */
    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public File getAvatarFile() {
        return avatarFile;
    }
}
