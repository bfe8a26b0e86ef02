/*
 * Event object telling listeners whether a payment finished with success.
 */
package com.norvatro.user.net.event;

/**
 * 支付结果 event
 */
public class PaySuccess {

    private boolean success;

    public PaySuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
