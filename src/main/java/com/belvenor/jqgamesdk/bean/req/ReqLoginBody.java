package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 登录请求
 */
public class ReqLoginBody {
    private String userName;
    private String pwd;
    private String loginType;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
