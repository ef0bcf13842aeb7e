/*
 * Carries out the account screen's network and storage work. Register and login build a request
 * with ApiRequestBuilder, tag it with a type read from a string resource, and hand it to the
 * shared RetrofitUtils instance with the caller's Observer, which receives the response.
 * saveAccount passes its six values straight to AccountDao.
 */
package com.belvenor.jqgamesdk.login.jqaccount;

import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.belvenor.jqgamesdk.report.AccountDao;
import com.belvenor.jqgamesdk.utils.ApiRequestBuilder;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

public class AccountModelImpl implements AccountContract.AccountModel {

    @Override
    public void register(String account, String password, Observer<ResultContent<ResultRegisterBody>> observer) {
        // The type tag is resolved from resources on each call, so the request carries whatever
        // value that resource holds.
        String registerType = AppUtils.getString(AppUtils.getResourceId("register_type_jq_accunt","string"));
        RetrofitUtils.getInstance().register(
                ApiRequestBuilder.getInstance().buildRegisterRequest(account,password,registerType,""),
                observer);
    }

    @Override
    public void login(String account, String password, Observer<ResultContent<ResultLoginBody>> observer) {
        String loginType = AppUtils.getString(AppUtils.getResourceId("login_type_jq_account","string"));
        RetrofitUtils.getInstance().login(ApiRequestBuilder.getInstance().buildLoginRequest(account,password,loginType),observer);
    }

    @Override
    public void saveAccount(@NonNull String uid, @NonNull String account, @NonNull String password, @NonNull String token, @NonNull String loginType, @NonNull String phone) {
        AccountDao.saveAccount(uid,account,password,token,loginType,phone);
    }
}
