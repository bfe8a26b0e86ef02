/*
 * Immutable holder of one store id, set once in the constructor and read back through getStoreId.
 */
package com.norvatro.chat.activity;

/**
 * Opens a store's home page.
 */
public class IntoStoreEvent {
    private final String storeId;

    public IntoStoreEvent(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreId() {
        return storeId;
    }
}
