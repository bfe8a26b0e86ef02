package com.norvatro.user.net.v2;

import com.norvatro.user.net.retrofit.ApiStores;

/**
 * 服务地址
 */
public class Api {

    /** v2 接口根地址 */
    public static final String BASE_URL = ApiStores.API_SERVER_URL;

    /** 商城 H5 页面 */
    public static class HTML_PATH {

        public static final String MALL = "http://mall.example/";
        /** 首页 */
        public static final String HOME = MALL + "api/buyer/index.html";
        /** 堂推 */
        public static final String TANGTUI = MALL + "api/buyer/tangtui.html";
        /** 购物车 */
        public static final String CART = MALL + "api/buyer/cart.html";

        /** 支付成功页, with the order number as order_sn (empty when null) */
        public static String paySuccessUrl(String orderSn) {
            return MALL + "api/buyer/pay_success.html?order_sn=" + (orderSn == null ? "" : orderSn);
        }
    }
}
