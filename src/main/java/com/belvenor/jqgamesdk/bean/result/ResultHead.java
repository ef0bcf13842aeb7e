/*
 * Holds the response code as a string; there is no setter.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * @description 响应头，00000 为成功
 */
public class ResultHead {
    private String responseCode;

    public String getResponseCode() {
        return responseCode;
    }
}
