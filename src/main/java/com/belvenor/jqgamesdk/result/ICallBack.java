/*
 * Internal result callback: onSuccess with a typed value, or onFail with a message.
 */
package com.belvenor.jqgamesdk.result;

/**
 * sdk 内部的结果回调
 */
public interface ICallBack<T> {
    void onSuccess(T t);

    void onFail(String failMsg);
}
