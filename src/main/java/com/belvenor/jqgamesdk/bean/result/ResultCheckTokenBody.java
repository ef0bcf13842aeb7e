package com.belvenor.jqgamesdk.bean.result;

/**
 * @description 校验 token 结果
 */
public class ResultCheckTokenBody {
    private String token;

    public String getToken() {
        return token;
    }
}
