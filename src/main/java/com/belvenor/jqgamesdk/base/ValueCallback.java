/*
 * Generic single-method callback that hands one value of type T to its implementer through
 * setPresenter.
 */
package com.belvenor.jqgamesdk.base;

/**
 * 接收callback的数据的回调，可支持各种类型的数据。
 *
 */

public interface ValueCallback<T> {
    void setPresenter(T t);
}
