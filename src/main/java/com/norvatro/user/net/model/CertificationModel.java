package com.norvatro.user.net.model;

/**
 * 实名认证状态: "0" 未认证, "1" 审核中, "2" 已认证
 */
public class CertificationModel {

    private String state;

    public String getState() {
        return state;
    }
}
