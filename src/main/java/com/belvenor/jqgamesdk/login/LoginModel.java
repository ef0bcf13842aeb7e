/*
 * Backs the login model with local account storage through AccountDao and with network calls
 * through RetrofitUtils, using requests built by ApiRequestBuilder. Each read opens a query and
 * releases both the cursor and the database in a finally block, so they are closed even when
 * reading throws.
 */
package com.belvenor.jqgamesdk.login;

import android.database.Cursor;

import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckTokenBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.report.AccountCursor;
import com.belvenor.jqgamesdk.report.AccountDao;
import com.belvenor.jqgamesdk.utils.ApiRequestBuilder;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

public class LoginModel implements LoginContract.Model {

    @Override
    public boolean hasNoSavedAccount() {

        Cursor cursor = AccountDao.queryAccounts();
        try {
            // True only when the query returns zero rows.
            return cursor.getCount() <= 0;
        } finally {
            cursor.close();
            AccountDao.closeDatabase();
        }
    }

    @Override
    public AccountInfo getSavedAccount() {
        AccountCursor cursor = new AccountCursor(AccountDao.queryAccounts());
        try {
            // Reads the first row; the result of moveToFirst is not checked, so callers are
            // expected to know an account is saved.
            cursor.moveToFirst();
            return cursor.toAccountInfo();
        } finally {
            cursor.close();
            AccountDao.closeDatabase();
        }
    }

    @Override
    public void saveAccount(AccountInfo accountInfo) {
        // Stores all six fields, including password and token, as the saved account.
        AccountDao.saveAccount(accountInfo.getUid(), accountInfo.getAccount(), accountInfo.getPwd(), accountInfo.getToken(), accountInfo.getLoginType(), accountInfo.getPhone());
    }

    @Override
    public void checkToken(String uid, Observer<ResultContent<ResultCheckTokenBody>> observer) {
        // Returns immediately; the server's answer reaches the observer later.
        RetrofitUtils.getInstance().checkToken(ApiRequestBuilder.getInstance().buildCheckTokenRequest(uid), observer );
    }

    @Override
    public void login(String account, String password, String loginType, Observer<ResultContent<ResultLoginBody>> observer) {
        RetrofitUtils.getInstance().login(ApiRequestBuilder.getInstance().buildLoginRequest(account, password, loginType), observer);

    }
}
