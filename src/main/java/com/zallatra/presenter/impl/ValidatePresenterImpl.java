/*
 * Drives the verification step between view and interactor: registration, login, sending a code by
 * mobile and opening password reset, with itself as the interactor's listener. Requests show
 * progress where they start, and most result callbacks forward to the view and hide progress.
 * onDestroy nulls the view; every callback checks it, so replies after the screen closes are
 * dropped. A failed login sends the user back to the login screen, and a sent code starts the
 * view's countdown.
 */
package com.zallatra.presenter.impl;

import android.text.TextUtils;

import com.zallatra.interactor.ValidateInteractor;
import com.zallatra.interactor.impl.ValidateInteractorImpl;
import com.zallatra.models.LoginInfo;
import com.zallatra.presenter.ValidatePresenter;
import com.zallatra.view.ValidateView;

public class ValidatePresenterImpl implements ValidatePresenter, ValidateInteractor.OnValidateFinishedListener {
    private ValidateView validateView;
    private ValidateInteractor validateInteractor;

    public ValidatePresenterImpl(ValidateView validateView) {
        this.validateView = validateView;
        validateInteractor = new ValidateInteractorImpl();
    }

    @Override
    public void register(String number, String mobile, String password, String authCode) {
        if (validateView != null) {
            if (TextUtils.isEmpty(number)) {
                validateView.showMessage("车架号不能为空");
            } else if (TextUtils.isEmpty(mobile)) {
                validateView.showMessage("手机号不能为空");
            } else if (TextUtils.isEmpty(password)) {
                validateView.showMessage("密码不能为空");
            } else {
                validateView.showProgress();
                validateInteractor.register(mobile, password, authCode, this);
            }
        }
    }

    @Override
    public void onDestroy() {
        validateView = null;
    }

    @Override
    public void onSuccess(LoginInfo loginInfo) {
        if (validateView != null) {
            validateView.hideProgress();
            validateView.navigateToHome();
        }
    }

    @Override
    public void onError() {
        if (validateView != null) {
            validateView.onError();
            validateView.hideProgress();
        }
    }

    @Override
    public void onResponseError(String msg) {
        if (validateView != null) {
            validateView.onResponseError(msg);
            validateView.hideProgress();
        }
    }

    @Override
    public void onRegisterSuccess(LoginInfo loginInfo) {
        if (validateView != null) {
            validateView.login(loginInfo);
        }
    }

    @Override
    public void login(String username, String password) {
        validateInteractor.login(username, password, this);
    }

    @Override
    public void sendIdentifyingCodeByMobile(String mobile, String type) {
        if (validateView != null) {
            validateView.showProgress();
            validateInteractor.sendIdentifyingCodeByMobile(mobile, type, this);
        }
    }

    @Override
    public void onRegisterResponseError(String msg) {
        if (validateView != null) {
            validateView.onResponseError(msg);
            validateView.hideProgress();
        }
    }

    @Override
    public void navigateToResetPassword(String mobile, String authCode, int type) {
        if (validateView != null) {
            if (TextUtils.isEmpty(authCode)) {
                validateView.showMessage("验证码不能为空");
            } else {
                validateView.navigateToResetPassword(authCode, mobile, type);
            }
        }
    }

    @Override
    public void onSendCodeSuccess() {
        if (validateView != null) {
            validateView.hideProgress();
            validateView.startCountDown();
        }
    }

    @Override
    public void onLoginError() {
        if (validateView != null) {
            validateView.onError();
            validateView.hideProgress();
            validateView.navigateToLogin();
        }
    }

    @Override
    public void startCountDown() {
        if (validateView != null) {
            validateView.startCountDown();
        }
    }

    @Override
    public void onCheckCodeResult(boolean result) {
        if (validateView != null) {
            validateView.checkCodeResult(result);
        }
    }
}
