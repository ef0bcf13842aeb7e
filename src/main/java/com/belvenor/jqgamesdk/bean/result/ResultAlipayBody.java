/*
 * Result body holding one payment parameter string, exposed only through a getter and setter.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * @description 支付宝的计费参数
 */
public class ResultAlipayBody {
    private String payParam;

    public String getPayParam() {
        return payParam;
    }

    public void setPayParam(String payParam) {
        this.payParam = payParam;
    }
}
