package com.norvatro.chat;

/**
 * Opens an order's pay page (a full address).
 */
public class OrderPayEvent {
    private final String url;

    public OrderPayEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
