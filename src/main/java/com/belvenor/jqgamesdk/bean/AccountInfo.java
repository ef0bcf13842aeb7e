/*
 * Holds one saved login (uid, account, password, token, login type, phone) as a Parcelable so it
 * can travel in Intents and Bundles. The Parcel constructor reads the six strings in exactly the
 * order writeToParcel writes them, and CREATOR rebuilds instances for the framework when
 * unparcelling. Adding or reordering a field means changing both places together.
 */
package com.belvenor.jqgamesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 本地保存的登录账号
 */
public class AccountInfo implements Parcelable {
    private String uid;
    private String account;
    private String pwd;
    private String token;
    private String loginType;
    private String phone;

    public AccountInfo() {
    }

    /**
     * Order must match writeToParcel; a mismatch silently shifts every later value into the wrong
     * field.
     */
    protected AccountInfo(Parcel in) {
        uid = in.readString();
        account = in.readString();
        pwd = in.readString();
        token = in.readString();
        loginType = in.readString();
        phone = in.readString();
    }

    /**
     * Static field named CREATOR that the Parcelable machinery uses to rebuild single instances
     * and typed arrays.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(account);
        dest.writeString(pwd);
        dest.writeString(token);
        dest.writeString(loginType);
        dest.writeString(phone);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
