/*
 * Builds the request body from a date and a mobile number; call convertKey after both setters, or
 * the hash covers the text "null".
 */
package com.norvatro.user.activity.register.bean;

import com.norvatro.user.util.MD5Util;

/**
 * 短信验证码请求体, turned into JSON and RSA-encrypted; key = md5(mobile + date)
 */
public class TelCodeBean {

    private String date;
    private String mobile;
    private String key;

    public void setDate(String date) {
        this.date = date;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void convertKey() {
        key = MD5Util.getMD5(mobile + date);
    }
}
