/*
 * Immutable request body for binding a phone: uid, phone number and verification code, all fixed
 * at construction.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 绑定手机请求
 */
public class ReqBindPhoneBody {
    private String uid;
    private String phone;
    private String code;

    public ReqBindPhoneBody(String uid, String phone, String code) {
        this.uid = uid;
        this.phone = phone;
        this.code = code;
    }
}
