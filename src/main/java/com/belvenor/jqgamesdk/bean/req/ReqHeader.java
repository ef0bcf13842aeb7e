/*
 * Header set on a ReqContent through setHead: device details (OS info, model, network type, IP,
 * imei, idfa, OS type), app and channel ids, ad id and flag, SDK and game versions, the login
 * token, a timestamp and a verification code. It exposes setters only, so its values can be read
 * back only reflectively. Every field is a string, and any left unset stays null.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 请求头
 */
public class ReqHeader {
    private String osInfo;
    private String model;
    private String networkType;
    private String requestIp;
    /**
     * SdkConfig notes that its deviceId is the value meant for this imei field.
     */
    private String imei;
    private String idfa;
    private String osType;
    private String appId;
    private String channelId;
    private String adId;
    private String adFlag;
    private String sdkVersion;
    private String gameVersion;
    /**
     * SdkConfig.token holds the current login token meant for this field.
     */
    private String token;
    /**
     * Kept as a string, so the caller chooses its format.
     */
    private String timestamp;
    private String verificationCode;

    public void setOsInfo(String osInfo) {
        this.osInfo = osInfo;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdFlag(String adFlag) {
        this.adFlag = adFlag;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
