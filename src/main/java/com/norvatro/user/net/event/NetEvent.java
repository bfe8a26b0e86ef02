/*
 * Carries the network connectivity state given at construction.
 */
package com.norvatro.user.net.event;

public class NetEvent {

    private boolean hasNet;

    public NetEvent(boolean netStatus) {
        hasNet = netStatus;
    }
}
