/*
 * Immutable request body pairing a uid with a float ball status string, both fixed at
 * construction.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 悬浮球状态请求
 */
public class ReqFloatBallBody {
    private String uid;
    private String status;

    public ReqFloatBallBody(String uid, String status) {
        this.uid = uid;
        this.status = status;
    }
}
