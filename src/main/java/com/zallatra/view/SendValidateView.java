/*
 * Contract with one callback that passes a type code and phone number onward.
 */
package com.zallatra.view;

import com.zallatra.view.base.BaseView;

public interface SendValidateView extends BaseView {
    void navigateToSendValidate(int type, String phone);
}
