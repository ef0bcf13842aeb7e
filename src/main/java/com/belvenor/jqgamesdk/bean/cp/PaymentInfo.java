/*
 * Carries the game's billing parameters (bill number, amount, uid, subject, role name, remark,
 * server id, extra info) and is Parcelable so it can travel in a Bundle. WebPayFragment reads it
 * from its arguments under the key "paymentInfo" and passes it to ApiRequestBuilder to build the
 * payment request. The Parcel constructor and writeToParcel must list the eight strings in the
 * same order, and CREATOR is what the framework calls to rebuild an instance.
 */
package com.belvenor.jqgamesdk.bean.cp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 游戏传入的计费参数
 */
public class PaymentInfo implements Parcelable {
    private String cpBillNo;
    /**
     * The amount is kept as a string and passed through as given; nothing here parses or checks it
     * as a number.
     */
    private String orderAmount;
    private String uid;
    private String subject;
    private String roleName;
    private String remark;
    private String serverId;
    private String extraInfo;

    public PaymentInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes: bill number first, extra info last. Strings
     * written as null come back as null.
     */
    protected PaymentInfo(Parcel in) {
        cpBillNo = in.readString();
        orderAmount = in.readString();
        uid = in.readString();
        subject = in.readString();
        roleName = in.readString();
        remark = in.readString();
        serverId = in.readString();
        extraInfo = in.readString();
    }

    /**
     * Framework entry point for rebuilding instances and typed arrays from a Parcel.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpBillNo);
        dest.writeString(orderAmount);
        dest.writeString(uid);
        dest.writeString(subject);
        dest.writeString(roleName);
        dest.writeString(remark);
        dest.writeString(serverId);
        dest.writeString(extraInfo);
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
