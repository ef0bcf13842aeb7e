/*
 * Plain mutable holder for the role data the game submits: game server id, role level, role name
 * and uid. All four are strings with no validation, and any left unset stay null.
 */
package com.belvenor.jqgamesdk.bean.cp;

/**
 * @description 游戏提交的角色信息
 */
public class RoleInfo {
    private String gameServerId;
    /**
     * Role level is held as a string and passed on exactly as given.
     */
    private String roleLev;
    private String roleName;
    private String uid;

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getRoleLev() {
        return roleLev;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
