package com.norvatro.user.net.model;

/**
 * v1 订单提醒 (ApiStores only; no member is read)
 */
public class OrderReminderModel {
}
