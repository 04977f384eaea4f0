/*
 * Presenter contract for the login screen: credential checks, an action sheet and navigation to
 * code sending.
 */
package com.zallatra.presenter;

import com.zallatra.presenter.base.BasePresenter;

public interface LoginPresenter extends BasePresenter {
    void validateCredentials(String username, String password);

    void showActionSheet();

    void navigateToSendValidate();
}
