package com.norvatro.user.net.event;

/**
 * 微信授权成功 event, carrying the auth code
 */
public class WxLoginEvent {

    private String code;

    public WxLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
