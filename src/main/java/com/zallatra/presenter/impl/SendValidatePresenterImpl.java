/*
 * Checks a mobile number and, if it is valid, tells the view to move to the code-sending step with
 * the given type. It has no interactor and registers no listener. onError and onResponseError just
 * forward to the view and hide progress.
 */
package com.zallatra.presenter.impl;

import android.text.TextUtils;

import com.zallatra.comm.MobileUtil;
import com.zallatra.presenter.SendValidatePresenter;
import com.zallatra.view.SendValidateView;

public class SendValidatePresenterImpl implements SendValidatePresenter {
    private SendValidateView sendValidateView;

    public SendValidatePresenterImpl(SendValidateView sendValidateView) {
        this.sendValidateView = sendValidateView;
    }

    @Override
    public void onDestroy() {
        sendValidateView = null;
    }

    @Override
    public void onError() {
        if (sendValidateView != null) {
            sendValidateView.onError();
            sendValidateView.hideProgress();
        }
    }

    @Override
    public void onResponseError(String msg) {
        if (sendValidateView != null) {
            sendValidateView.onResponseError(msg);
            sendValidateView.hideProgress();
        }
    }

    @Override
    public void navigateToSendValidate(int type, String mobile) {
        if (sendValidateView != null) {
            if (TextUtils.isEmpty(mobile)) {
                sendValidateView.showMessage("手机号不能为空");
            } else if (MobileUtil.isMobileNO(mobile)) {
                sendValidateView.navigateToSendValidate(type, mobile);
            } else {
                sendValidateView.showMessage("手机号格式不正确");
            }
        }
    }
}
