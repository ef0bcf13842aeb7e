/*
 * Request body for initialising a payment. All eight PaymentInfo fields appear here under the same
 * names, plus payType, isCoin, orderPlatform, orderType and isTest. It has setters only, so its
 * fields can be read back only reflectively, and every value is a string left null unless set.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 汇付宝支付初始化请求
 */
public class ReqHeepayInitBody {
    private String payType;
    private String isCoin;
    private String orderPlatform;
    private String orderType;
    private String orderAmount;
    /**
     * isTest is a string flag, not a boolean, so the caller's exact text is kept.
     */
    private String isTest;
    private String subject;
    private String roleName;
    private String remark;
    private String cpBillNo;
    private String uid;
    private String serverId;
    private String extraInfo;

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setIsCoin(String isCoin) {
        this.isCoin = isCoin;
    }

    public void setOrderPlatform(String orderPlatform) {
        this.orderPlatform = orderPlatform;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setIsTest(String isTest) {
        this.isTest = isTest;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
