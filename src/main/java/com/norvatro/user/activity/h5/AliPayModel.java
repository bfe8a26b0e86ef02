/*
 * Holds the values of one purchase request as a mutable bean with no logic of its own. Each field
 * is written and read only through its paired setter and getter, which store and return the value
 * unchanged. Nothing checks, converts or defaults the values. String fields stay null and int
 * fields stay 0 until a setter runs, so callers must set every value they need before reading it.
 */
package com.norvatro.user.activity.h5;

public class AliPayModel {


    /**
     * goods_id : 产品id
     * user_id : 用户id
     * goods_num : 购买产品数量
     * address_id : 地址ID
     * coupon_id : 优惠券id;
     */

    private String goods_id;
    private String user_id;
    /**
     * Counts and ids such as goods_num are kept as text. Parsing them to numbers, and handling
     * null or non-numeric values, falls to the code that reads them.
     */
    private String goods_num;
    private String address_id;
    private String key;
    private String coupon_id;
    private String active_id;
    private String huabei_id;
    /**
     * type, take_type and status are primitive ints, so an unset value reads as 0 and cannot be
     * told apart from an explicit 0.
     */
    private int type;
    private String secret_key;
    private int take_type;
    private String zt_time;
    private String act;
    private int status;
    private String u_id;
    private String shipping_code;
    private String pay_radio;

    /**
     * Setters replace the stored reference without copying or checking it, so the last call wins.
     */
    public void setPay_radio(String pay_radio) {
        this.pay_radio = pay_radio;
    }

    public String getPay_radio() {
        return pay_radio;
    }

    public void setShipping_code(String shipping_code) {
        this.shipping_code = shipping_code;
    }

    public String getShipping_code() {
        return shipping_code;
    }

    public void setHuabei_id(String huabei_id) {
        this.huabei_id = huabei_id;
    }

    public String getHuabei_id() {
        return huabei_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setTake_type(int take_type) {
        this.take_type = take_type;
    }

    public int getTake_type() {
        return take_type;
    }

    public void setZt_time(String zt_time) {
        this.zt_time = zt_time;
    }

    public String getZt_time() {
        return zt_time;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getAct() {
        return act;
    }

    public void setSecret_key(String secret_key) {
        this.secret_key = secret_key;
    }

    public String getSecret_key() {
        return secret_key;
    }

    public void setActive_id(String active_id) {
        this.active_id = active_id;
    }

    public String getActive_id() {
        return active_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * u_id is a separate field from user_id; setting one leaves the other unchanged.
     */
    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getU_id() {
        return u_id;
    }

}
