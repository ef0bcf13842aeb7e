/*
 * Stores logged-in accounts in an SQLite table through static, synchronized methods that share one
 * lazily created SQLiteOpenHelper. openDatabase rebuilds the helper whenever AppUtils returns a
 * different Context than the one it was built with. saveAccount upserts by uid, queryAccounts
 * returns a Cursor ordered newest first that AccountCursor turns into AccountInfo rows, and
 * closeDatabase closes the helper. The caller owns the returned Cursor and closes it.
 */
package com.belvenor.jqgamesdk.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvenor.jqgamesdk.utils.AppUtils;

/**
 * 本地保存已登录过的帐号（SQLite），每个uid一行，最近保存的排在最前
 */
public class AccountDao {

    static final String TABLE = "account";
    static final String COL_UID = "uid";
    static final String COL_ACCOUNT = "account";
    static final String COL_PWD = "pwd";
    static final String COL_TOKEN = "token";
    static final String COL_LOGIN_TYPE = "loginType";
    static final String COL_PHONE = "phone";

    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    private static synchronized SQLiteDatabase openDatabase() {
        Context context = AppUtils.getContext();
        // The check compares by reference, so any different Context instance creates a new helper.
        if (helper == null || helperContext != context) {
            helperContext = context;
            // Version 1 database file; onCreate runs only when the file does not exist yet.
            helper = new SQLiteOpenHelper(context, "jq_account.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // _id 自增，替换后的行得到更大的 _id，按 _id 倒序即最近的在前
                    db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + COL_UID + " TEXT UNIQUE, " + COL_ACCOUNT + " TEXT, " + COL_PWD + " TEXT, "
                            + COL_TOKEN + " TEXT, " + COL_LOGIN_TYPE + " TEXT, " + COL_PHONE + " TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * 保存帐号：同一uid只保留一行，并成为最新的一行
     */
    public static synchronized void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone) {
        ContentValues values = new ContentValues();
        values.put(COL_UID, uid);
        values.put(COL_ACCOUNT, account);
        values.put(COL_PWD, pwd);
        values.put(COL_TOKEN, token);
        values.put(COL_LOGIN_TYPE, loginType);
        values.put(COL_PHONE, phone);
        // CONFLICT_REPLACE deletes the row holding the same UNIQUE uid and inserts a new one, so
        // that uid gets a fresh, larger _id. Saving A (id 1), then B (id 2), then A again leaves A
        // with id 3, first in queryAccounts.
        openDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 查询所有帐号，最近保存的在前
     */
    public static synchronized Cursor queryAccounts() {
        // Null columns select every column; _id DESC puts the most recently saved row first.
        return openDatabase().query(TABLE, null, null, null, null, null, "_id DESC");
    }

    /**
     * where and args go straight to SQLiteDatabase.delete; a null where removes every row.
     */
    public static synchronized void deleteAccount(String where, String[] args) {
        openDatabase().delete(TABLE, where, args);
    }

    /**
     * Closes the helper but keeps it set, so a later openDatabase reopens the database through the
     * same helper.
     */
    public static synchronized void closeDatabase() {
        if (helper != null) {
            helper.close();
        }
    }
}
