/*
 * One notice row from message/notices; Gson fills fields by name, so add_time and reminder_url
 * must keep the JSON spelling.
 */
package com.norvatro.user.net.model;

/**
 * 通知消息列表项
 */
public class NewsModel {

    private String title;
    private String content;
    private String add_time;
    private String reminder_url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getReminder_url() {
        return reminder_url;
    }
}
