/*
 * Single-method callback with no arguments or result, implemented by the caller.
 */
package com.belvenor.jqgamesdk.base;

/**
 * 行为回调，由调用方实现
 *
 */

public interface Action {
    void perform();
}
