/*
 * Reset-password screen contract: return to login, or log in with given data.
 */
package com.zallatra.view;

import com.zallatra.models.LoginInfo;
import com.zallatra.view.base.BaseView;

public interface ResetPasswordView extends BaseView {

    void navigateToLogin();

    void login(LoginInfo data);
}
