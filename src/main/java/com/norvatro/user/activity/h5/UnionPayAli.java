/*
 * Holds the fields of a payment result as a mutable bean. Each String or int field has a setter
 * that stores its argument unchanged and a getter that returns it, with no checks or conversion.
 * Unset String fields read as null and totalAmount reads as 0. The nested AppPayRequest is a
 * second, smaller bean reached through getAppPayRequest, which stays null until setAppPayRequest
 * is called.
 */
package com.norvatro.user.activity.h5;

public class UnionPayAli {

    /**
     * status is text here, unlike AliPayModel in this package, which keeps it as an int, so
     * comparisons must use equals rather than ==.
     */
    private String status;
    private String errCode;
    private String seqId;
    private String settleRefId;
    private String connectSys;
    private String responseTimestamp;
    private String merName;
    private String tid;
    private String merOrderId;
    private String mid;
    private String targetSys;
    private String targetStatus;
    private String qrCode;
    /**
     * totalAmount is the only numeric field. As an int it cannot be null, so an absent amount and
     * an amount of 0 look the same to callers.
     */
    private int totalAmount;
    private String delegatedFlag;
    private String targetMid;
    private AppPayRequest appPayRequest;

    public void setConnectSys(String connectSys) {
        this.connectSys = connectSys;
    }

    public String getConnectSys() {
        return connectSys;
    }

    public void setDelegatedFlag(String delegatedFlag) {
        this.delegatedFlag = delegatedFlag;
    }

    public String getDelegatedFlag() {
        return delegatedFlag;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public String getMerName() {
        return merName;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMid() {
        return mid;
    }

    /**
     * Stores the given AppPayRequest as is; passing null clears it.
     */
    public void setAppPayRequest(AppPayRequest appPayRequest) {
        this.appPayRequest = appPayRequest;
    }

    public AppPayRequest getAppPayRequest() {
        return appPayRequest;
    }

    public void setSettleRefId(String settleRefId) {
        this.settleRefId = settleRefId;
    }

    public String getSettleRefId() {
        return settleRefId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTid() {
        return tid;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setTargetMid(String targetMid) {
        this.targetMid = targetMid;
    }

    public String getTargetMid() {
        return targetMid;
    }

    public void setResponseTimestamp(String responseTimestamp) {
        this.responseTimestamp = responseTimestamp;
    }

    public String getResponseTimestamp() {
        return responseTimestamp;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setTargetStatus(String targetStatus) {
        this.targetStatus = targetStatus;
    }

    public String getTargetStatus() {
        return targetStatus;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setMerOrderId(String merOrderId) {
        this.merOrderId = merOrderId;
    }

    public String getMerOrderId() {
        return merOrderId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setTargetSys(String targetSys) {
        this.targetSys = targetSys;
    }

    public String getTargetSys() {
        return targetSys;
    }

    /**
     * Non-static inner class: each instance holds a reference to an enclosing UnionPayAli and can
     * only be created through one, as outer.new AppPayRequest().
     */
    public class AppPayRequest {

        private String msgType;
        /**
         * This qrCode is separate from the outer class's qrCode field; setting one does not update
         * the other.
         */
        private String qrCode;

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getMsgType() {
            return msgType;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public String getQrCode() {
            return qrCode;
        }
    }



}
