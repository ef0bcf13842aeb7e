/*
 * Holds the platform coin balance as a string, filled only reflectively.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * @description 平台币余额
 */
public class ResultGetPlatformBalanceBody {
    private String balance;

    public String getBalance() {
        return balance;
    }
}
