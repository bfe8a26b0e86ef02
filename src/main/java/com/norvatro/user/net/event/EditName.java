package com.norvatro.user.net.event;

/**
 * 文本资料编辑完成 event (昵称/简介); type is the edit screen's field type
 */
public class EditName {

    public int type;
    private String value;

    public EditName(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
