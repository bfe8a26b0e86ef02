/*
 * Lists chat kinds, each tied to a fixed int code; one kind is defined.
 */
package com.norvatro.user.im;

public enum  ChatType {
    ContactMerchant(0);//向商家提问

    private final int type;
    ChatType(int type) {
        this.type = type;
    }
}
