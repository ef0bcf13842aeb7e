/*
 * Single-method callback for the exit event.
 */
package com.belvenor.jqgamesdk.result;

/**
 * 退出游戏的监听
 */
public interface OnExitListener {
    void onExit();
}
