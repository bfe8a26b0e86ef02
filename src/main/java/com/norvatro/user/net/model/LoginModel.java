package com.norvatro.user.net.model;

/**
 * v1 登录返回 (ApiStores only; no member is read)
 */
public class LoginModel {
}
