/*
 * Login request body with user name, password and login type, set through setters only and
 * readable back only reflectively.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 登录请求
 */
public class ReqLoginBody {
    private String userName;
    private String pwd;
    private String loginType;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
