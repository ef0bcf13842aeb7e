/*
 * Request body carrying the uid whose payment options are checked.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 支付方式检查请求
 */
public class ReqPayCheckBody {
    private String uid;

    public ReqPayCheckBody(String uid) {
        this.uid = uid;
    }
}
