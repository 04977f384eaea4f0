/*
 * View contract for the change-password screen, adding only a callback that navigates home.
 */
package com.zallatra.view;

import com.zallatra.view.base.BaseView;

public interface ChangePasswordView extends BaseView {
    void navigateToHome();
}
