/*
 * Mutable request body whose nine string fields describe a deduction of platform currency from a
 * user's account, each with a plain getter and setter. Every field starts null and none is checked
 * or converted here.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 游戏币兑换时扣减用户账号下的平台币请求
 */
public class ReqDeductPlatformCurrencyBody {
    /**
     * Identifies the account whose platform currency is deducted.
     */
    private String uid;
    private String cpBillNo;
    private String extraInfo;
    /**
     * Kept as text; nothing here parses or checks the amount.
     */
    private String orderAmount;
    private String roleName;
    private String remark;
    /**
     * A string, not a boolean, so the flag's format is whatever the caller sets.
     */
    private String isTest;
    private String subject;
    private String serverId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIsTest() {
        return isTest;
    }

    public void setIsTest(String isTest) {
        this.isTest = isTest;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
