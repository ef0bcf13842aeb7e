/*
 * Wraps an optional analytics SDK. A static check records whether its TeaAgent class can be
 * loaded, and every other public method returns at once when it cannot, so the host app runs
 * without that library. init configures the agent from resources and SdkConfig.gameId. The
 * lifecycle, user-id and registration methods forward to TeaAgent or EventUtils, and
 * queryOrderStatus polls the order-status endpoint on the worker handler, reporting a purchase
 * once the response code is "00000".
 */
package com.belvenor.jqgamesdk.utils;

import android.app.Activity;
import android.util.Log;

import com.belvenor.jqgamesdk.bean.ByteDancePayInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ByteDanceHelper {

    private static boolean available = false;

    static {
        try {
            // Class.forName either returns a Class or throws, so available ends up true when the
            // class is present and stays false after ClassNotFoundException.
            available = null != Class.forName("com.ss.android.common.applog.TeaAgent");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("$isByteDanceAvailable", available + "");
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void init() {
        if (!available) {
            return;
        }

        TeaAgent.init(
                TeaConfigBuilder.create(AppUtils.getContext())
                        .setAppName(AppUtils.getString(AppUtils.getResourceId("byte_dance_app_name", "string")))
                        .setChannel(SdkConfig.gameId)
                        .setAid(AppUtils.getInteger(AppUtils.getResourceId("byte_dance_app_id", "integer")))
                        .createTeaConfig()
        );
    }

    public static void onResume(Activity context) {
        if (!available) {
            return;
        }

        TeaAgent.onResume(context);
    }

    public static void onPause(Activity context) {
        if (!available) {
            return;
        }

        TeaAgent.onPause(context);
    }

    /**
     * 统计注册事件
     *
     * @param way 注册方式
     */
    public static void onRegister(String way) {
        if (!available) {
            return;
        }

        EventUtils.setRegister(way, true);
        LogUtils.logInfo("$ByteDance", "setRegister:" + way);
    }

    /**
     * 统计付费事件
     */
    public static void reportPurchase(ByteDancePayInfo payInfo) {
        if (!available) {
            return;
        }

        // Reports the fixed values 1, "CNY" and true together with the game id and payInfo's
        // content fields and currency amount; payInfo must not be null.
        EventUtils.setPurchase(payInfo.getContentType(), payInfo.getContentName(), payInfo.getContentId(), 1, SdkConfig.gameId,
                "CNY", true, payInfo.getCurrencyAmount());
    }

    /**
     * 设置用户唯一ID
     */
    public static void setUserUniqueId(String userId) {
        if (!available) {
            return;
        }

        TeaAgent.setUserUniqueID(userId);
    }

    /**
     * 清除用户id
     */
    public static void clearUserUniqueId() {
        if (!available) {
            return;
        }

        TeaAgent.setUserUniqueID(null);
    }

    public static void queryOrderStatus(final ByteDancePayInfo payInfo) {
        if (!available) {
            return;
        }

        // Stops when there is no worker handler or after two queries. Starting from 0, the first
        // run raises the count to 1 and queries. A failure reschedules, and the second run raises
        // it to 2. Another failure calls back here, and since 2 >= 2, polling ends.
        if (JqGameHandler.workerHandler == null || payInfo.getQueryTimes() >= 2) {
            return;
        }

        // The delay is the order_status_query_interval integer resource, in milliseconds, so every
        // attempt waits that long, including the first one.
        JqGameHandler.workerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 更新查询次数
                payInfo.setQueryTimes(payInfo.getQueryTimes() + 1);

                RetrofitUtils.getInstance().getOrderStatus(ApiRequestBuilder.getInstance().buildOrderStatusRequest(payInfo.getCpBillNo()),
                        new Observer<ResultContent<JSONObject>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            private void handleResult(ResultContent<JSONObject> result) {
                                String responseCode = result.getHead().getResponseCode();
                                // Only "00000" counts as paid. Any other code retries through
                                // queryOrderStatus, which enforces the two-query limit.
                                if ("00000".equals(responseCode)) {
                                    ByteDanceHelper.reportPurchase(payInfo);
                                } else {
                                    ByteDanceHelper.queryOrderStatus(payInfo);
                                }
                            }

                            @Override
                            public void onNext(ResultContent<JSONObject> resultContent) {
                                handleResult(resultContent);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Network or parsing errors retry the same way as a non-success
                                // code does.
                                ByteDanceHelper.queryOrderStatus(payInfo);
                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                );
            }
        }, AppUtils.getInteger(AppUtils.getResourceId("order_status_query_interval", "integer")));
    }

}
