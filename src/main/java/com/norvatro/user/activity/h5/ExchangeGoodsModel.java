/*
 * Carries three text values for an exchange request, each stored and returned unchanged by its
 * setter and getter. order_count is text, so callers must parse it and handle null themselves.
 */
package com.norvatro.user.activity.h5;

public class ExchangeGoodsModel {

    private String exchange_id;
    private String order_count;
    private String exchanges;

    public String getExchange_id() {
        return exchange_id;
    }

    public void setExchange_id(String exchange_id) {
        this.exchange_id = exchange_id;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    public String getExchanges() {
        return exchanges;
    }

    public void setExchanges(String exchanges) {
        this.exchanges = exchanges;
    }
}
