/*
 * Immutable request body pairing a phone number with a code type string.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 获取验证码请求
 */
public class ReqVerificationCodeBody {
    private String phone;
    private String type;

    public ReqVerificationCodeBody(String phone, String type) {
        this.phone = phone;
        this.type = type;
    }
}
