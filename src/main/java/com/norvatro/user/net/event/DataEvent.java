package com.norvatro.user.net.event;

/**
 * 资料选项选中 event: type is the field type, value the chosen text
 */
public class DataEvent {

    private int type;
    private String value;

    public DataEvent(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
