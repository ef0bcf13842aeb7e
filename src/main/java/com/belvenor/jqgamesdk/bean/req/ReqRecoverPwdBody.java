/*
 * Immutable password-recovery body: phone, verification code and new password, all fixed at
 * construction.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 找回密码请求，pwd 为 md5 后的新密码
 */
public class ReqRecoverPwdBody {
    private String phone;
    private String code;
    private String pwd;

    public ReqRecoverPwdBody(String phone, String code, String pwd) {
        this.phone = phone;
        this.code = code;
        this.pwd = pwd;
    }
}
