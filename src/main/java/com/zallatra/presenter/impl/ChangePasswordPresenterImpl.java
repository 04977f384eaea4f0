/*
 * Validates a password change from the view's inputs and, if it passes, starts the interactor with
 * itself as listener, so the result comes back through onSuccess, onError or onResponseError. The
 * view field is the only shared state: onDestroy nulls it and each callback checks it first, so a
 * reply arriving after the screen is gone is dropped. showProgress is called just before the
 * interactor call, and each of the three result callbacks calls hideProgress.
 */
package com.zallatra.presenter.impl;

import android.text.TextUtils;

import com.zallatra.comm.CommonUtil;
import com.zallatra.interactor.ChangePasswordInteractor;
import com.zallatra.interactor.impl.ChangePasswordInteractorImpl;
import com.zallatra.presenter.ChangePasswordPresenter;
import com.zallatra.view.ChangePasswordView;

public class ChangePasswordPresenterImpl implements ChangePasswordPresenter, ChangePasswordInteractor.OnChangePasswordFinishedListener {
    private ChangePasswordView changePasswordView;
    private ChangePasswordInteractor changePasswordInteractor;

    public ChangePasswordPresenterImpl(ChangePasswordView changePasswordView) {
        this.changePasswordView = changePasswordView;
        changePasswordInteractor = new ChangePasswordInteractorImpl();
    }

    @Override
    public void onDestroy() {
        // With the reference cleared, later interactor callbacks become no-ops instead of touching
        // a destroyed screen.
        changePasswordView = null;
    }

    @Override
    public void onError() {
        if (changePasswordView != null) {
            changePasswordView.onError();
            changePasswordView.hideProgress();
        }
    }

    @Override
    public void onResponseError(String msg) {
        if (changePasswordView != null) {
            changePasswordView.onResponseError(msg);
            changePasswordView.hideProgress();
        }
    }

    @Override
    public void changePassword(String token, String mobile, String oldPassword, String newPassword) {
        if (changePasswordView != null) {
            if (TextUtils.isEmpty(oldPassword)) {
                changePasswordView.showMessage("原密码不能为空");
            } else if (TextUtils.isEmpty(newPassword)) {
                changePasswordView.showMessage("新密码不能为空");
            } else if (newPassword.length() < CommonUtil.m_iMinPasswordLength) {
                changePasswordView.showMessage("新密码不能小于六位");
            } else {
                changePasswordView.showProgress();
                changePasswordInteractor.changePassword(token, mobile, oldPassword, newPassword, this);
            }
        }
    }

    @Override
    public void onSuccess() {
        if (changePasswordView != null) {
            changePasswordView.hideProgress();
            changePasswordView.navigateToHome();
        }
    }
}
