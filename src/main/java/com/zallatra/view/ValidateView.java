/*
 * Code-validation screen contract: report the check result, start a countdown, log in, or navigate
 * to login, home or password reset with code, phone and type.
 */
package com.zallatra.view;

import com.zallatra.models.LoginInfo;
import com.zallatra.view.base.BaseView;

public interface ValidateView extends BaseView {

    void checkCodeResult(boolean result);

    void startCountDown();

    void login(LoginInfo data);

    void navigateToLogin();

    void navigateToHome();

    void navigateToResetPassword(String code, String phone, int type);
}
