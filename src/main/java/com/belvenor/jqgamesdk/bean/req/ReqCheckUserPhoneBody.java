/*
 * Request body carrying only the phone number whose registration is checked.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 检查手机号是否已注册的请求
 */
public class ReqCheckUserPhoneBody {
    private String phone;

    public ReqCheckUserPhoneBody(String phone) {
        this.phone = phone;
    }
}
