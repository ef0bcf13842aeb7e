/*
 * Plain holder for a payment report: content name, id and type, the game's bill number, an integer
 * currency amount, and a count of order status queries. queryTimes starts at 0 and changes only
 * through setQueryTimes, so callers read it, increment it and write it back themselves.
 */
package com.belvenor.jqgamesdk.bean;

/**
 * @description 头条渠道支付上报信息
 */
public class ByteDancePayInfo {
    private String contentName;
    private String contentId;
    private String contentType;
    private String cpBillNo;
    /**
     * Stored as an int, unlike the string amounts in the request beans.
     */
    private int currencyAmount;
    /**
     * 已查询订单状态的次数
     */
    private int queryTimes = 0;

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public int getCurrencyAmount() {
        return currencyAmount;
    }

    public void setCurrencyAmount(int currencyAmount) {
        this.currencyAmount = currencyAmount;
    }

    public int getQueryTimes() {
        return queryTimes;
    }

    public void setQueryTimes(int queryTimes) {
        this.queryTimes = queryTimes;
    }
}
