/*
 * Process-wide static fields: game settings read from string resources when the class first loads,
 * and runtime login, service and feature state. Other classes read and overwrite these fields
 * directly, with no synchronization.
 */
package com.belvenor.jqgamesdk.state;

import com.belvenor.jqgamesdk.utils.AppUtils;

import java.util.List;

/**
 * sdk 运行时的配置和状态
 */
public class SdkConfig {
    // 游戏配置，取自 res/values，游戏可覆盖
    public static String gameId = AppUtils.getString(AppUtils.getResourceId("game_id", "string"));
    /**
     * Each lookup runs during class initialization, so AppUtils must already resolve resources the
     * first time any SdkConfig field is touched.
     */
    public static String channelId = AppUtils.getString(AppUtils.getResourceId("channel_id", "string"));
    public static String appVersion = AppUtils.getString(AppUtils.getResourceId("app_version", "string"));
    public static String platformId = AppUtils.getString(AppUtils.getResourceId("platform_id", "string"));
    public static String deviceKey = AppUtils.getString(AppUtils.getResourceId("device_key", "string"));
    public static String sdkVersion = AppUtils.getString(AppUtils.getResourceId("sdk_version", "string"));

    // 设备号，放在请求头 imei 中，由 InitActivity 设置
    public static String deviceId = "";

    // 当前登录的 token（请求头 token）
    public static String token = "";
    // 当前登录的账号
    public static String account = "";
    // 当前登录的 uid
    public static String uid = "";

    // 初始化返回：客服 QQ、客服电话、H5 游戏地址
    public static String serviceQq = "";
    public static String servicePhone = "";
    public static String h5GameUrl = "";

    // 为 true 时不显示悬浮球
    public static boolean floatBallDisabled = false;

    // 账号名单，null 表示尚未获取
    public static List<String> userNames;
}
