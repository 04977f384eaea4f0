/*
 * Presenter contract that resets a password or registers an account, each from a mobile number,
 * two password entries and an auth code.
 */
package com.zallatra.presenter;

import com.zallatra.presenter.base.BasePresenter;

public interface ResetPasswordPresenter extends BasePresenter {

    void resetPassword(String mobile, String newPassword, String againPassword, String authCode);

    void register(String phoneNumber, String password, String againPassword, String code);
}
