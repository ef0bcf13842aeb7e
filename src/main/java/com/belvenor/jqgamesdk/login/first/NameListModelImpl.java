/*
 * Fetches the account name list by handing a request built by ApiRequestBuilder to the shared
 * RetrofitUtils instance; the caller's Observer receives the result or the error.
 */
package com.belvenor.jqgamesdk.login.first;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultGetNameList;
import com.belvenor.jqgamesdk.utils.ApiRequestBuilder;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

public class NameListModelImpl implements FirstLoginContract.NameListModel {

    @Override
    public void getNameList(Observer<ResultContent<ResultGetNameList>> observer) {
        RetrofitUtils.getInstance().getNameList(ApiRequestBuilder.getInstance().buildNameListRequest(), observer);
    }
}
