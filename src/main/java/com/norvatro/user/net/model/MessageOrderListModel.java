/*
 * One order reminder row from message/orders. Gson matches fields by name, so the snake_case names
 * must keep the JSON spelling; all values, type included, arrive as strings.
 */
package com.norvatro.user.net.model;

/**
 * 订单提醒列表项
 */
public class MessageOrderListModel {

    private String type;
    private String send_time;
    private String goods_name;
    private String message;
    private String order_sn;
    private String original_img;
    private String reminder_url;

    public String getType() {
        return type;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getMessage() {
        return message;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public String getReminder_url() {
        return reminder_url;
    }
}
