/*
 * Request body that carries only the bill number whose payment status is queried; it is set at
 * construction and can be replaced by the setter.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 获取订单支付状态的请求
 */

public class ReqGetOrderStatusBody {
    private String cpBillNo;

    public String getCpBillNo() {
        return cpBillNo;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public ReqGetOrderStatusBody(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }
}
