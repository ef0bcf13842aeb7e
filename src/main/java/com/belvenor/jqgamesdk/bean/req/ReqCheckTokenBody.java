package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 校验 token 的请求
 */
public class ReqCheckTokenBody {
    private String uid;

    public ReqCheckTokenBody(String uid) {
        this.uid = uid;
    }
}
