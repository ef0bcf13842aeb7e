/*
 * Wraps a Cursor over the account table and converts the row it is positioned on into an
 * AccountInfo, looking each column up by the name constants in AccountDao.
 */
package com.belvenor.jqgamesdk.report;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.belvenor.jqgamesdk.bean.AccountInfo;

/**
 * 把帐号表的当前行转成 AccountInfo
 */
public class AccountCursor extends CursorWrapper {

    public AccountCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Call only when the cursor sits on a valid row; it reads that row and does not move the
     * cursor.
     */
    public AccountInfo toAccountInfo() {
        AccountInfo info = new AccountInfo();
        info.setUid(getString(getColumnIndex(AccountDao.COL_UID)));
        info.setAccount(getString(getColumnIndex(AccountDao.COL_ACCOUNT)));
        info.setPwd(getString(getColumnIndex(AccountDao.COL_PWD)));
        info.setToken(getString(getColumnIndex(AccountDao.COL_TOKEN)));
        info.setLoginType(getString(getColumnIndex(AccountDao.COL_LOGIN_TYPE)));
        info.setPhone(getString(getColumnIndex(AccountDao.COL_PHONE)));
        return info;
    }
}
