/*
 * Validates two password-entry forms and passes them to the interactor: resetPassword for an
 * existing mobile number and register for a new account, both with itself as listener. Reset
 * results arrive through onSuccess, onError and onResponseError; registration results come through
 * onRegisterSuccess and onRegisterResponseError. The view is the only shared state: onDestroy
 * nulls it and every callback checks it before use. Both paths show progress right before the
 * interactor call.
 */
package com.zallatra.presenter.impl;

import android.text.TextUtils;

import com.zallatra.comm.CommonUtil;
import com.zallatra.interactor.ResetPasswordInteractor;
import com.zallatra.interactor.impl.ResetPasswordInteractorImpl;
import com.zallatra.models.LoginInfo;
import com.zallatra.presenter.ResetPasswordPresenter;
import com.zallatra.view.ResetPasswordView;

public class ResetPasswordPresenterImpl implements ResetPasswordPresenter, ResetPasswordInteractor.OnResetPasswordFinishedListener {
    private ResetPasswordView resetPasswordView;
    private ResetPasswordInteractor resetPasswordInteractor;

    public ResetPasswordPresenterImpl(ResetPasswordView resetPasswordView) {
        this.resetPasswordView = resetPasswordView;
        resetPasswordInteractor = new ResetPasswordInteractorImpl();
    }

    @Override
    public void onDestroy() {
        resetPasswordView = null;
    }

    @Override
    public void onError() {
        if (resetPasswordView != null) {
            resetPasswordView.onError();
            resetPasswordView.hideProgress();
        }
    }

    @Override
    public void onResponseError(String msg) {
        if (resetPasswordView != null) {
            resetPasswordView.onResponseError(msg);
            resetPasswordView.hideProgress();
        }
    }

    @Override
    public void resetPassword(String mobile, String newPassword, String againPassword, String authCode) {
        if (resetPasswordView != null) {
            if (TextUtils.isEmpty(newPassword)) {
                resetPasswordView.showMessage("新密码不能为空");
            } else if (newPassword.length() < CommonUtil.m_iMinPasswordLength) {
                resetPasswordView.showMessage("新密码不能小于六位");
            } else if (TextUtils.isEmpty(againPassword)) {
                resetPasswordView.showMessage("再次输入密码不能为空");
            } else if (againPassword.length() < CommonUtil.m_iMinPasswordLength) {
                resetPasswordView.showMessage("再次输入密码不能小于六位");
            } else if (!newPassword.equals(againPassword)) {
                resetPasswordView.showMessage("两次密码不一致");
            } else {
                resetPasswordView.showProgress();
                resetPasswordInteractor.resetPassword(mobile, newPassword, authCode, this);
            }
        }
    }

    @Override
    public void onSuccess() {
        if (resetPasswordView != null) {
            resetPasswordView.hideProgress();
            resetPasswordView.navigateToLogin();
        }
    }

    @Override
    public void register(String mobile, String newPassword, String againPassword, String authCode) {
        if (resetPasswordView != null) {
            if (TextUtils.isEmpty(newPassword)) {
                resetPasswordView.showMessage("密码不能为空");
            } else if (newPassword.length() < CommonUtil.m_iMinPasswordLength) {
                resetPasswordView.showMessage("密码不能小于六位");
            } else if (TextUtils.isEmpty(againPassword)) {
                resetPasswordView.showMessage("再次输入密码不能为空");
            } else if (againPassword.length() < CommonUtil.m_iMinPasswordLength) {
                resetPasswordView.showMessage("再次输入密码不能小于六位");
            } else if (!newPassword.equals(againPassword)) {
                resetPasswordView.showMessage("两次密码不一致");
            } else if (TextUtils.isEmpty(mobile)) {
                resetPasswordView.showMessage("手机号不能为空");
            } else if (TextUtils.isEmpty(authCode)) {
                resetPasswordView.showMessage("验证码不能为空");
            } else {
                resetPasswordView.showProgress();
                resetPasswordInteractor.register(mobile, newPassword, authCode, this);
            }
        }
    }

    @Override
    public void onRegisterResponseError(String msg) {
        if (resetPasswordView != null) {
            resetPasswordView.onResponseError(msg);
            resetPasswordView.hideProgress();
        }
    }

    @Override
    public void onRegisterSuccess(LoginInfo loginInfo) {
        if (resetPasswordView != null) {
            resetPasswordView.login(loginInfo);
        }
    }
}
