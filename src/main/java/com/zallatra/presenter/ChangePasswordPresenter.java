/*
 * Presenter contract for changing a password, given a token, mobile number and both passwords.
 */
package com.zallatra.presenter;

import com.zallatra.presenter.base.BasePresenter;

public interface ChangePasswordPresenter extends BasePresenter {
    void changePassword(String token, String mobile, String oldPassword, String newPassword);
}
