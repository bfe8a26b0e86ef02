/*
 * Empty notification-message event; it carries no data at all.
 */
package com.norvatro.user.net.event;

/**
 * 通知消息
 */
public class NoticeEvent {

    public NoticeEvent() {

    }

}
