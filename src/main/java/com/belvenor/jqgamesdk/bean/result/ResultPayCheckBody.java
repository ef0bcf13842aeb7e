/*
 * Result body of a payment check that holds one URL string, changePayUrl, with a getter and
 * setter.
 */
package com.belvenor.jqgamesdk.bean.result;

public class ResultPayCheckBody {
    private String changePayUrl;

    public String getChangePayUrl() {
        return changePayUrl;
    }

    public void setChangePayUrl(String changePayUrl) {
        this.changePayUrl = changePayUrl;
    }
}
