/*
 * Registration request body: the same user name, password and login type as ReqLoginBody plus a
 * verification code, all strings set through setters only.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 注册请求
 */
public class ReqRegisterBody {
    private String userName;
    private String pwd;
    private String loginType;
    private String code;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
