/*
 * Request body carrying the uid whose platform coin balance is queried.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 查询平台币余额请求
 */
public class ReqGetPlatformBalanceBody {
    private String uid;

    public ReqGetPlatformBalanceBody(String uid) {
        this.uid = uid;
    }
}
