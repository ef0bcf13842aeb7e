/*
 * Initialisation request body carrying only the SDK version string.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 初始化请求
 */
public class ReqInitBody {
    private String sdkVersion;

    public ReqInitBody(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
