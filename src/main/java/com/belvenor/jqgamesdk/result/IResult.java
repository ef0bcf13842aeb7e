package com.belvenor.jqgamesdk.result;

/**
 * 游戏接收 sdk 结果的回调
 */
public interface IResult<T> {
    void onSuccess(T t);

    void onFail(String failMsg);
}
