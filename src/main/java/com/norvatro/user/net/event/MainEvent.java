/*
 * Event object carrying the index of the main-screen tab to switch to.
 */
package com.norvatro.user.net.event;

/**
 * 切换首页 tab event (0..4)
 */
public class MainEvent {

    private int position;

    public MainEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
