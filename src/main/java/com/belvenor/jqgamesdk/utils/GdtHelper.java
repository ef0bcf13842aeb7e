/*
 * Forwards conversion events to the optional GDTAction SDK when its class is on the classpath,
 * which a static block checks once. init passes the context and two string resources. logStartApp,
 * logRegister and logPurchase record named actions. queryOrderStatus polls the order-status
 * endpoint on the worker handler and logs the purchase amount only after a "00000" response.
 */
package com.belvenor.jqgamesdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.belvenor.jqgamesdk.bean.GDTPayInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class GdtHelper {

    private static boolean gdtAvailable = false;

    static {
        try {
            // Same presence test as in ByteDanceHelper: the flag is true only when the class
            // loads.
            gdtAvailable = null != Class.forName("com.qq.gdt.action.GDTAction");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("$sIsGDTAvailable", gdtAvailable + "");
    }

    public static boolean isAvailable() {
        return gdtAvailable;
    }

    public static void init(Context context) {
        if (!gdtAvailable) {
            return;
        }

        GDTAction.init(
                context,
                AppUtils.getString(AppUtils.getResourceId("gdt_user_action_set_id", "string")),
                AppUtils.getString(AppUtils.getResourceId("gdt_app_secret_key", "string"))
        );
    }

    public static void logStartApp(Activity context) {
        if (!gdtAvailable) {
            return;
        }

        // START_APP is logged only if READ_PHONE_STATE is already granted. Otherwise nothing is
        // queued, so this must be called again after the permission is granted for the event to be
        // recorded.
        boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            GDTAction.logAction("START_APP");
        }
    }

    public static void logRegister() {
        if (!gdtAvailable) {
            return;
        }

        GDTAction.logAction("REGISTER");
    }

    public static void logPurchase(String orderAmount) {
        if (!gdtAvailable) {
            return;
        }

        // If putting the amount into the JSON fails, no PURCHASE action is logged at all, because
        // logAction sits inside the same try.
        JSONObject actionParam = new JSONObject();
        try {
            actionParam.put("orderAmount", orderAmount);
            GDTAction.logAction("PURCHASE", actionParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryOrderStatus(final GDTPayInfo payInfo) {
        if (!gdtAvailable) {
            return;
        }

        // Allows at most two queries for a payInfo whose count starts at 0: each run increments
        // the count before querying, and a third call sees 2 and stops. The count lives on
        // payInfo, so reusing a payInfo carries it over.
        if (JqGameHandler.workerHandler == null || payInfo.getQueryTimes() >= 2) {
            return;
        }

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
                                // On success, the order amount string goes to logPurchase; any
                                // other code, or onError, schedules another delayed attempt.
                                if ("00000".equals(responseCode)) {
                                    GdtHelper.logPurchase(payInfo.getOrderAmount());
                                } else {
                                    GdtHelper.queryOrderStatus(payInfo);
                                }
                            }

                            @Override
                            public void onNext(ResultContent<JSONObject> resultContent) {
                                handleResult(resultContent);
                            }

                            @Override
                            public void onError(Throwable e) {
                                GdtHelper.queryOrderStatus(payInfo);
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
