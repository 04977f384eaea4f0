/*
 * Registration presenter contract: move a mobile number on to validation, or return to login.
 */
package com.zallatra.presenter;

import com.zallatra.presenter.base.BasePresenter;

public interface RegisterPresenter extends BasePresenter {

    void navigateToValidate(String mobile);

    void navigateToLogin();
}
