/*
 * Presenter contract for the verification step: register, log in, request a code by mobile and
 * type, open password reset, and start the resend countdown.
 */
package com.zallatra.presenter;

import com.zallatra.presenter.base.BasePresenter;

public interface ValidatePresenter extends BasePresenter {

    void register(String number, String mobile, String password, String authCode);

    void login(String mobile, String password);

    void sendIdentifyingCodeByMobile(String mobile, String type);

    void navigateToResetPassword(String mobile, String authCode, int type);

    void startCountDown();
}
