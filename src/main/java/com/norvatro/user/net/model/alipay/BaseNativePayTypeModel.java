/*
 * Holds a payment method code; Gson maps the JSON key pay_method onto the camel-case field
 * payMethod.
 */
package com.norvatro.user.net.model.alipay;

import com.google.gson.annotations.SerializedName;

public class BaseNativePayTypeModel {

    /**
     * pay_method : 3
     */

    @SerializedName("pay_method")
    private int payMethod;

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }
}
