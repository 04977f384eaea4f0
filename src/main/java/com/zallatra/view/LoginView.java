/*
 * Login screen contract: navigate to validation or to home with login data, or show an action
 * sheet.
 */
package com.zallatra.view;

import com.zallatra.models.LoginInfo;
import com.zallatra.view.base.BaseView;

public interface LoginView extends BaseView {

    void navigateToSendValidate();

    void navigateToHome(LoginInfo data);

    void showActionSheet();
}
