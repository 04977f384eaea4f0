/*
 * Validates a mobile number and, if it passes, asks the interactor to send an identifying code,
 * with itself as listener; onSuccess then takes the view to the validation screen with the mobile
 * it gets back. Errors are shown on the view with progress hidden. onDestroy nulls the view and
 * all callbacks check it, so late replies are ignored.
 */
package com.zallatra.presenter.impl;

import android.text.TextUtils;

import com.zallatra.comm.CommonUtil;
import com.zallatra.interactor.RegisterInteractor;
import com.zallatra.interactor.impl.RegisterInteractorImpl;
import com.zallatra.presenter.RegisterPresenter;
import com.zallatra.view.RegisterView;

public class RegisterPresenterImpl implements RegisterPresenter, RegisterInteractor.OnRegisterFinishedListener {
    private RegisterView registerView;
    private RegisterInteractor registerInteractor;

    public RegisterPresenterImpl(RegisterView registerView) {
        this.registerView = registerView;
        registerInteractor = new RegisterInteractorImpl();
    }

    @Override
    public void navigateToValidate(String mobile) {
        if (registerView != null) {
             if (TextUtils.isEmpty(mobile)) {
                registerView.showMessage("手机号不能为空");
            } else if (mobile.length() != CommonUtil.m_iPhoneLength) {
                registerView.showMessage("手机号格式不正确");
            } else {
                 registerView.showProgress();
                 registerInteractor.sendIdentifyingCode(mobile, this);
             }
        }
    }

    @Override
    public void onDestroy() {
        registerView = null;
    }

    @Override
    public void onSuccess(String mobile) {
        if (registerView != null) {
            registerView.hideProgress();
            registerView.navigateToValidate(mobile);
        }
    }

    @Override
    public void onError() {
        if (registerView != null) {
            registerView.onError();
            registerView.hideProgress();
        }
    }

    @Override
    public void onResponseError(String msg) {
        if (registerView != null) {
            registerView.onResponseError(msg);
            registerView.hideProgress();
        }
    }

    @Override
    public void navigateToLogin() {
        if (registerView != null) {
            registerView.navigateToLogin();
        }
    }
}
