/*
 * Single-method callback asking the game to log out.
 */
package com.belvenor.jqgamesdk.result;

/**
 * 切换账号的监听，切换前通知游戏登出
 */
public interface SwitchAccountListener {
    void onLogout();
}
