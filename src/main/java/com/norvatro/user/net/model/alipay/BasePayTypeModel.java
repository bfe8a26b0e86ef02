package com.norvatro.user.net.model.alipay;

/**
 * 支付方式, saved as JSON under the "EXCHANGE_PAY_MODEL" preference; type 2 is 微信支付
 */
public class BasePayTypeModel {

    private int type;

    public int getType() {
        return type;
    }
}
