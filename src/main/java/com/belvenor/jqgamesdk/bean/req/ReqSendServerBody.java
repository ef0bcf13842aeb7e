/*
 * Request body for submitting role data. Its four fields match RoleInfo's names and types one to
 * one, so each RoleInfo getter maps onto a setter here, but it has no getters of its own.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 提交角色信息请求
 */
public class ReqSendServerBody {
    private String gameServerId;
    private String roleLev;
    private String roleName;
    private String uid;

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
