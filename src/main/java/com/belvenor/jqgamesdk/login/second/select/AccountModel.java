/*
 * Implements the switch-account Model. loadAccounts and deleteAccount work on the local account
 * store through AccountDao. checkToken and login send requests built by ApiRequestBuilder through
 * RetrofitUtils and deliver the results to the caller's Observer. saveAccount writes an account
 * back after a login. The class keeps no state of its own.
 */
package com.belvenor.jqgamesdk.login.second.select;

import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckTokenBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.report.AccountCursor;
import com.belvenor.jqgamesdk.report.AccountDao;
import com.belvenor.jqgamesdk.utils.ApiRequestBuilder;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

public class AccountModel implements SwitchAccountContract.Model {
    @Override
    public List<AccountInfo> loadAccounts() {
        // Walks the cursor from first to after-last, so an empty table yields an empty list; the
        // finally block closes both the cursor and the database even if converting a row throws.
        List<AccountInfo> accounts = new ArrayList<>();
        AccountCursor cursor = new AccountCursor(AccountDao.queryAccounts());
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                accounts.add(cursor.toAccountInfo());
            }
        } finally {
            cursor.close();
            AccountDao.closeDatabase();
        }
        return accounts;
    }

    @Override
    public void deleteAccount(String uid) {
        // The uid is bound to the single placeholder in the where clause and is not pasted into
        // the clause text.
        AccountDao.deleteAccount("uid = ?", new String[]{uid});
    }

    @Override
    public void checkToken(String uid, Observer<ResultContent<ResultCheckTokenBody>> observer) {
        RetrofitUtils.getInstance().checkToken(ApiRequestBuilder.getInstance().buildCheckTokenRequest(uid), observer);
    }

    @Override
    public void login(String account, String pwd, String loginType, Observer<ResultContent<ResultLoginBody>> observer) {
        RetrofitUtils.getInstance().login(ApiRequestBuilder.getInstance().buildLoginRequest(account, pwd, loginType), observer);
    }

    @Override
    public void saveAccount(AccountInfo account) {
        // Stores six fields of the account, including the token that the preceding login
        // refreshed.
        AccountDao.saveAccount(account.getUid(), account.getAccount(), account.getPwd(), account.getToken(), account.getLoginType(), account.getPhone());
    }
}
