/*
 * Holds the phone check status string; with no setter, only reflection can fill it.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * @description 手机号检查结果
 */
public class ResultCheckUserPhoneBody {
    private String status;

    public String getStatus() {
        return status;
    }
}
