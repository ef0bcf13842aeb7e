/*
 * Mutable holder for a payment report: order amount and bill number kept as strings, plus a query
 * counter that starts at zero and changes only through its setter.
 */
package com.belvenor.jqgamesdk.bean;

/**
 * @description 广点通渠道支付上报信息
 */
public class GDTPayInfo {
    private String orderAmount;
    private String cpBillNo;
    private int queryTimes = 0;

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public int getQueryTimes() {
        return queryTimes;
    }

    public void setQueryTimes(int queryTimes) {
        this.queryTimes = queryTimes;
    }
}
