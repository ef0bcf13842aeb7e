/*
 * Login response with uid, token, phone and password, the same names as the matching AccountInfo
 * fields; all are read-only strings.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * @description 登录结果
 */
public class ResultLoginBody {
    private String uid;
    private String token;
    private String phone;
    private String pwd;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }
}
