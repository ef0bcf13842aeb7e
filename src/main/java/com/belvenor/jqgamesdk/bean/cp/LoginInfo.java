/*
 * Immutable pair of uid and token handed to the game after login; both are set only in the
 * constructor.
 */
package com.belvenor.jqgamesdk.bean.cp;

/**
 * @description 登录成功后返回给游戏的用户信息
 */
public class LoginInfo {
    private String uid;
    private String token;

    public LoginInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
