/*
 * Checks the inputs held by the view, sends SMS-code and bind requests through the model, and maps
 * each server response code to a toast. The constructor stores its collaborators and then
 * registers itself with the view, so the view can call back only after construction. Sending
 * starts the view's countdown before the request goes out. Binding closes the view only when the
 * server reports "00000". Failures that reach onError show one fixed message per request.
 */
package com.belvenor.jqgamesdk.login.phone.bind;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class BindPhonePresenterImpl implements BindPhoneContract.BindPhonePresenter {

    private BindPhoneContract.BindPhoneView view;
    private BindPhoneContract.BindPhoneModel model;

    public BindPhonePresenterImpl(BindPhoneContract.BindPhoneView view, BindPhoneContract.BindPhoneModel model) {
        this.view = view;
        this.model = model;

        // Called last so both fields are set before the view can invoke sendVerificationCode or
        // bindPhone.
        view.setPresenter(this);
    }

    @Override
    public void perform() {

    }

    @Override
    public void sendVerificationCode() {
        String phone = view.getPhone();

        // An invalid number stops here, before the model is contacted or the countdown starts.
        if (!AppUtils.isPhoneNumber(phone)) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }

        // The countdown starts before any result is known, so it keeps running even when onError
        // fires.
        view.startCountDown();

        // model发送
        model.sendCode(phone, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> response) {
                handleSendResult(response);
            }

            // 处理验证码请求结果
            private void handleSendResult(ResultContent<JSONObject> response) {
                // getHead and getResponseCode are used without checks, and a switch on a null
                // String throws NullPointerException.
                String responseCode = response.getHead().getResponseCode();

                // Codes not listed produce no message to the user.
                switch (responseCode) {
                    case "00000":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_sent", "string")));
                        break;

                    case "30015":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_send_error", "string")));
                        break;

                    case "30014":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verify_type_error", "string")));
                        break;

                    case "30016":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_exist", "string")));
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Shows the same message as response code "30015".
                view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_send_error", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 绑定手机号
     */
    @Override
    public void bindPhone(@NonNull final String account) {
        String phoneNum = view.getPhone();
        // Checked first, so an invalid number is reported even if the code field is also empty.
        if (!AppUtils.isPhoneNumber(phoneNum)) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }

        String code = view.getCode();
        // Only emptiness is checked locally; whether the code is right is left to the server.
        if (TextUtils.isEmpty(code)) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_verification_code", "string")));
            return;
        }

        // 进行绑定
        model.bindPhone(account, phoneNum, code, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> response) {
                handleBindResult(response);
            }

            private void handleBindResult(ResultContent<JSONObject> response) {
                String responseCode = response.getHead().getResponseCode();

                // Unlisted codes show nothing and leave the screen open for another try.
                switch (responseCode) {
                    case "00000":  // 绑定手机号成功
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("bind_phone_succcess", "string")));
                        // 关闭绑定手机号界面
                        view.close();
                        break;

                    case "30017": // 验证码错误
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_error", "string")));
                        break;

                    case "30018": // 验证码过期
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_expired", "string")));
                        break;

                    case "30044": // 手机号已被占用
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("phone_occupied", "string")));
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any transport failure gets a single generic message.
                view.showToast(AppUtils.getString(AppUtils.getResourceId("bind_phone_faild", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
