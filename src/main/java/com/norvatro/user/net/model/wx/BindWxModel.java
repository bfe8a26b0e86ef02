/*
 * Login user info from user/login_info, handed to IBindOrLoginView after a login or bind; nickName
 * must match the JSON key's casing.
 */
package com.norvatro.user.net.model.wx;

/**
 * 登录用户信息 (user/login_info)
 */
public class BindWxModel {

    private int id;
    private String nickName;
    private String headimg;
    private String mobile;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getMobile() {
        return mobile;
    }
}
