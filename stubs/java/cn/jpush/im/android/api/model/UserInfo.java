// Stand-in for the JMessage IM SDK, whose server cannot be had here: the profile of the signed-in
// IM user as JMessageClient keeps it.
package cn.jpush.im.android.api.model;

public class UserInfo {

    public enum Field {nickname, address}

    private final String userName;
    private String nickname;
    private String address;

    public UserInfo(String userName, String nickname, String address) {
        this.userName = userName;
        this.nickname = nickname;
        this.address = address;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
