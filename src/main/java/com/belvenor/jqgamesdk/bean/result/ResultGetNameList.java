/*
 * Response body with a list of user names; the list stays null if never filled.
 */
package com.belvenor.jqgamesdk.bean.result;

import java.util.List;

/**
 * @description 名单列表
 */
public class ResultGetNameList {
    private List<String> userNames;

    public List<String> getUserNames() {
        return userNames;
    }
}
