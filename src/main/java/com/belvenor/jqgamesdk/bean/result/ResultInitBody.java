/*
 * Result body of initialization with eleven string fields, each with a plain getter and setter and
 * no logic of its own. Yes-or-no values such as closeState, updateState, isFloatDisable and
 * serverStatus are plain strings rather than booleans, so nothing here parses or defaults them.
 * Every field stays null until its setter is called.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * 初始化
 */
public class ResultInitBody {
    private String closeState; // 是否强制关闭游戏
    private String linkQq; // qq号
    private String updateState; // 是否更新游戏
    private String updateUrl; // 游戏更新地址
    /**
     * A string flag like the state fields above; no default is set here.
     */
    private String isFloatDisable;
    private String closeUrl; // 强制关闭时的跳转地址
    /**
     * Both parameter fields are opaque strings that this class never parses.
     */
    private String adPrams;
    private String thirdPartyPrams;
    private String linkTel; // 游戏客服电话
    /**
     * JqGame.getH5GameUrl reads SdkConfig.h5GameUrl, not this field, so a value here reaches
     * callers only once it is copied there.
     */
    private String h5GameUrl;
    /**
     * Stays null until set, as with every other field.
     */
    private String serverStatus;

    public String getCloseState() {
        return closeState;
    }

    public void setCloseState(String closeState) {
        this.closeState = closeState;
    }

    public String getLinkQq() {
        return linkQq;
    }

    public void setLinkQq(String linkQq) {
        this.linkQq = linkQq;
    }

    public String getUpdateState() {
        return updateState;
    }

    public void setUpdateState(String updateState) {
        this.updateState = updateState;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getIsFloatDisable() {
        return isFloatDisable;
    }

    public void setIsFloatDisable(String isFloatDisable) {
        this.isFloatDisable = isFloatDisable;
    }

    public String getCloseUrl() {
        return closeUrl;
    }

    public void setCloseUrl(String closeUrl) {
        this.closeUrl = closeUrl;
    }

    public String getAdPrams() {
        return adPrams;
    }

    public void setAdPrams(String adPrams) {
        this.adPrams = adPrams;
    }

    public String getThirdPartyPrams() {
        return thirdPartyPrams;
    }

    public void setThirdPartyPrams(String thirdPartyPrams) {
        this.thirdPartyPrams = thirdPartyPrams;
    }

    public String getLinkTel() {
        return linkTel;
    }

    public void setLinkTel(String linkTel) {
        this.linkTel = linkTel;
    }

    public String getH5GameUrl() {
        return h5GameUrl;
    }

    public void setH5GameUrl(String h5GameUrl) {
        this.h5GameUrl = h5GameUrl;
    }

    public String getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }
}
