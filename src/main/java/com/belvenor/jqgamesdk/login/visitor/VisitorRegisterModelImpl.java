/*
 * Sends the guest registration request and stores the resulting account on the device. register
 * builds the request through ApiRequestBuilder and sends it through RetrofitUtils; replies go only
 * to the caller's observer. saveLoginInfo passes everything straight to AccountDao.saveAccount.
 */
package com.belvenor.jqgamesdk.login.visitor;

import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.belvenor.jqgamesdk.report.AccountDao;
import com.belvenor.jqgamesdk.utils.ApiRequestBuilder;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

/**
 * 游客注册Model
 */

public class VisitorRegisterModelImpl implements VisitorRegisterContract.VisitorRegisterModel {

    @Override
    public void register(Observer<ResultContent<ResultRegisterBody>> observer) {
        // Every request field except the registration type is an empty string; the type is read
        // from a string resource, and the server's reply supplies the account.
        RetrofitUtils.getInstance().register(
                ApiRequestBuilder.getInstance().buildRegisterRequest("", "", AppUtils.getString(AppUtils.getResourceId("register_type_visitor", "string")), ""),
                observer);
    }

    @Override
    public void saveLoginInfo(@NonNull String uid, @NonNull String userName, @NonNull String password, @NonNull String token, @NonNull String loginType, @NonNull String phone) {
        AccountDao.saveAccount(uid, userName, password, token, loginType, phone);
    }
}
