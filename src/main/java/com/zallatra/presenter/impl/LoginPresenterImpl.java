/*
 * Checks that a username and password are present, then hands them to the login interactor with
 * itself as listener; the outcome returns through onSuccess, onError or onResponseError and is
 * forwarded to the view with progress hidden. onDestroy nulls the view reference, and every view
 * call is guarded by a null check. showActionSheet and navigateToSendValidate only forward to the
 * view.
 */
package com.zallatra.presenter.impl;

import android.text.TextUtils;

import com.zallatra.interactor.LoginInteractor;
import com.zallatra.interactor.impl.LoginInteractorImpl;
import com.zallatra.models.LoginInfo;
import com.zallatra.presenter.LoginPresenter;
import com.zallatra.view.LoginView;

public class LoginPresenterImpl implements LoginPresenter, LoginInteractor.OnLoginFinishedListener {
    private LoginView loginView;
    private LoginInteractor loginInteractor;

    public LoginPresenterImpl(LoginView loginView) {
        this.loginView = loginView;
        loginInteractor = new LoginInteractorImpl();
    }

    @Override
    public void validateCredentials(String username, String password) {
        if (loginView != null) {
            if (TextUtils.isEmpty(username)) {
                loginView.showMessage("用户名不能为空");
                return;
            } else if (TextUtils.isEmpty(password)) {
                loginView.showMessage("密码不能为空");
                return;
            } else {
                loginView.showProgress();
            }
        }
        loginInteractor.login(username, password, this);
    }

    @Override
    public void onDestroy() {
        loginView = null;
    }

    @Override
    public void onSuccess(LoginInfo loginInfo) {
        if (loginView != null) {
            loginView.hideProgress();
            loginView.navigateToHome(loginInfo);
        }
    }

    @Override
    public void onError() {
        if (loginView != null) {
            loginView.onError();
            loginView.hideProgress();
        }
    }

    @Override
    public void onResponseError(String msg) {
        if (loginView != null) {
            loginView.onResponseError(msg);
            loginView.hideProgress();
        }
    }

    @Override
    public void showActionSheet() {
        if (loginView != null) {
            loginView.showActionSheet();
        }
    }

    @Override
    public void navigateToSendValidate() {
        if (loginView != null) {
            loginView.navigateToSendValidate();
        }
    }
}
