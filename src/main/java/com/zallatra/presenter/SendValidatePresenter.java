/*
 * Presenter contract that passes a mobile number and an int type on to the code-sending step.
 */
package com.zallatra.presenter;

import com.zallatra.presenter.base.BasePresenter;

public interface SendValidatePresenter extends BasePresenter {

    void navigateToSendValidate(int type, String mobile);
}
