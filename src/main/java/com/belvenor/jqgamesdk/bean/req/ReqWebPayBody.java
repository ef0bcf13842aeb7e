/*
 * Request body for a web payment. It holds all eight PaymentInfo fields under the same names plus
 * isTest, orderPlatform, orderType, userName and isApp, each a string left null unless set. With
 * setters only, its values can be read back only reflectively.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 网页支付请求
 */
public class ReqWebPayBody {
    private String cpBillNo;
    private String extraInfo;
    private String isTest;
    private String orderAmount;
    private String orderPlatform;
    private String orderType;
    private String remark;
    private String roleName;
    private String serverId;
    private String subject;
    private String uid;
    private String userName;
    /**
     * isApp is a string flag rather than a boolean, so its exact text is kept as given.
     */
    private String isApp;

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setIsTest(String isTest) {
        this.isTest = isTest;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderPlatform(String orderPlatform) {
        this.orderPlatform = orderPlatform;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }
}
