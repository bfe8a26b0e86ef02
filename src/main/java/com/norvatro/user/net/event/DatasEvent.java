/*
 * Carries a list of DataEvent entries for updating the message display; the no-arg constructor
 * leaves the list null until setDatasEvents is called.
 */
package com.norvatro.user.net.event;

import java.util.List;

/**
 * Desc: 更新消息展示 event
 **/

public class DatasEvent {

    private List<DataEvent> mDatasEvents;

    public DatasEvent() {}

    public DatasEvent(List<DataEvent> datasEvents) {
        mDatasEvents = datasEvents;
    }

    public List<DataEvent> getDatasEvents() {
        return mDatasEvents;
    }

    public void setDatasEvents(List<DataEvent> datasEvents) {
        mDatasEvents = datasEvents;
    }
}
