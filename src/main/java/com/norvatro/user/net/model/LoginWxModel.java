package com.norvatro.user.net.model;

/**
 * v1 微信登录返回 (ApiStores/LoginView only; no member is read)
 */
public class LoginWxModel {
}
