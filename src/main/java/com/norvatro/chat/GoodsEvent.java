package com.norvatro.chat;

/**
 * Opens a goods page; the url is relative to the mall address.
 */
public class GoodsEvent {
    private final String url;

    public GoodsEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
