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

/**
 * Sends register and login requests through the shared Retrofit client; the type of each request
 * comes from string resources.
 */
public class AccountModelImpl implements AccountContract.AccountModel {

    @Override
    public void register2(String acc, String pwd, Observer<ResultContent<ResultRegisterBody>> o) {
        String registType = AppUtils.getString(AppUtils.getResourceId("register_type_jq_accunt","string"));
        RetrofitUtils.getInstance().register(
                ApiRequestBuilder.getInstance().buildRegisterRequest(acc,pwd,registType,""),
                o);
    }

    @Override
    public void login3(String acc, String pwd, Observer<ResultContent<ResultLoginBody>> o) {
        String loginType = AppUtils.getString(AppUtils.getResourceId("login_type_jq_account","string"));
        RetrofitUtils.getInstance().login(ApiRequestBuilder.getInstance().buildLoginRequest(acc,pwd,loginType),o);
    }

    @Override
    public void reportUserInfo(@NonNull String acc, @NonNull String gid, @NonNull String sid, @NonNull String uid, @NonNull String rid, @NonNull String rid1) {
        // Only stores the account locally through AccountDao; nothing is sent to the network here.
        AccountDao.saveAccount(acc,gid,sid,uid,rid,rid1);
    }
}
