/*
 * Decides which login screen the first screen opens. The constructor registers this presenter on
 * the view, and each click handler answers by calling back into the view. Visitor and phone clicks
 * go straight through. The account click checks the name list cached in SdkConfig.userNames and
 * fetches it through the model only while that cache is null, storing a successful result for
 * later clicks.
 */
package com.belvenor.jqgamesdk.login.first;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultGetNameList;
import com.belvenor.jqgamesdk.state.SdkConfig;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class FirstLoginPresenterImpl implements FirstLoginContract.FirstLoginPresenter {

    private FirstLoginContract.FirstLoginView view;
    private FirstLoginContract.NameListModel model;

    public FirstLoginPresenterImpl(FirstLoginContract.FirstLoginView view, FirstLoginContract.NameListModel model) {
        this.view = view;
        this.view.setPresenter(this);

        this.model = model;
    }

    @Override
    public void perform() {

    }

    @Override
    public void onVisitorClick() {
        view.showVisitorRegister();
    }

    @Override
    public void onPhoneClick() {
        view.showPhoneLogin();
    }

    @Override
    public void onJqAccountClick() {
        view.showProgress();
        // A cached list skips the network: a list with two names opens login mode, and an empty
        // list opens register mode.
        if (SdkConfig.userNames != null){
            if (SdkConfig.userNames.size() > 0){
                view.showJqAccountLogin(true);
            }else {
                view.showJqAccountLogin(false);
            }
        }else{
            model.getNameList(new Observer<ResultContent<ResultGetNameList>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResultContent<ResultGetNameList> value) {
                    handleResult(value);
                }

                private void handleResult(ResultContent<ResultGetNameList> value) {
                    // Only response code "00000" fills the cache. Any other code, or onError,
                    // leaves userNames null, so the next click fetches again; both cases fall back
                    // to register mode.
                    if ("00000".equals(value.getHead().getResponseCode())){
                        SdkConfig.userNames = value.getBody().getUserNames();
                        if (SdkConfig.userNames.size() > 0){
                            view.showJqAccountLogin(true);
                        }else {
                            view.showJqAccountLogin(false);
                        }
                    }else {
                        view.showJqAccountLogin(false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    view.showJqAccountLogin(false);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
