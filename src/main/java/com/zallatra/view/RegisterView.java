/*
 * Registration screen contract: navigate to validation with a phone number, or to login.
 */
package com.zallatra.view;

import com.zallatra.view.base.BaseView;

public interface RegisterView extends BaseView {

    void navigateToValidate(String phone);

    void navigateToLogin();
}
