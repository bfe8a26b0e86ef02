/*
 * EventBus message that carries an order number; WXPayEntryActivity's onOrderSnEvent stores it.
 */
package com.norvatro.user.wxapi;

public class OrderSnEvent {

    private String order_sn;

    public OrderSnEvent(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
}
