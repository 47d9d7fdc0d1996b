/*
 * Holds one user's login, platform and ad settings as public fields with non-null defaults: empty
 * strings, gender "0" and loginType 2. Token and platform are set together, and setting a user id
 * also switches loginType to 1, the only place it changes. Phone, openid and the ad fields have
 * setters but no getters, so they are read through the public fields. The reserve methods ignore
 * their argument.
 */
package app.audio;

public class UserInfo2 {
    public int platform;
    public String token = "";
    public String userId = "";
    public String loginName = "";
    public String avatar = "";
    public String gender = "0";
    /**
     * Stays 2 until setUserId runs, which sets it to 1.
     */
    public int loginType = 2;
    public String phone = "";
    public String openid = "";
    public String tencentAdId = "";
    public String adSdk = "";
    public String adId = "";

    public UserInfo2() {
    }

    public int getPlatform() {
        return platform;
    }

    public String getToken() {
        return token;
    }

    public void setTokenAndPlatform(String token, int platform) {
        this.token = token;
        this.platform = platform;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        // Assigning a user id marks the login type as 1 as a side effect, even for an empty id.
        this.loginType = 1;
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setTencentAdId(String tencentAdId) {
        this.tencentAdId = tencentAdId;
    }

    public void setAd(String adSdk, String adId) {
        this.adSdk = adSdk;
        this.adId = adId;
    }

    public void reserveA(String reserve) {
    }

    public void reserveE(String reserve) {
    }

    public void reserveG(String reserve) {
    }
}
