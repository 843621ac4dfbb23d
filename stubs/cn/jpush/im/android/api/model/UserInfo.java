// Stand-in for JMessage's UserInfo: a chat user as the in-memory service knows it.
package cn.jpush.im.android.api.model;

public class UserInfo {
    private final String userName;
    private final String nickname;
    private final String gender;
    private final String avatar;
    private final String appKey;

    /**
     * Public here, unlike the real abstract UserInfo.
     */
    public UserInfo(String userName, String nickname, String gender, String avatar, String appKey) {
        this.userName = userName;
        this.nickname = nickname;
        this.gender = gender;
        this.avatar = avatar;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAppKey() {
        return appKey;
    }
}
