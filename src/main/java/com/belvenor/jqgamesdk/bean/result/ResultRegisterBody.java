/*
 * Registration response with uid, token, user name and password, all read-only strings with no
 * setters.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * @description 注册结果
 */
public class ResultRegisterBody {
    private String uid;
    private String token;
    private String userName;
    private String pwd;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwd() {
        return pwd;
    }
}
