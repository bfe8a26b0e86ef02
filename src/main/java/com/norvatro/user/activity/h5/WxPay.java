/*
 * Extends the pay-type base with six order and store fields, all strings exposed through getters
 * only; the class itself never assigns them.
 */
package com.norvatro.user.activity.h5;

import com.norvatro.user.net.model.alipay.BasePayTypeModel;

/**
 * The WeChat-pay form of the saved pay model; exchanges "1" means the order redeems goods.
 */
public class WxPay extends BasePayTypeModel {
    private String exchanges;
    private String store_id;
    private String exchange_id;
    private String order_id;
    private String goods_id;
    /**
     * Kept as a string, not a number; any parsing is left to whoever reads it.
     */
    private String order_count;

    public String getExchanges() {
        return exchanges;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getExchange_id() {
        return exchange_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getOrder_count() {
        return order_count;
    }
}
