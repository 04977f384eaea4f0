/*
 * Contract that bundles registration, login and sending a verification code by mobile, with all
 * three reporting to one listener. The code type is passed as a string, and ValidateInteractorImpl
 * forwards it unchanged as the verifyType query parameter.
 */
package com.zallatra.interactor;

import com.zallatra.models.LoginInfo;

public interface ValidateInteractor {
    void register(String mobile, String password, String authCode,
                       OnValidateFinishedListener listener);
    void login(String username, String password, OnValidateFinishedListener listener);
    void sendIdentifyingCodeByMobile(String mobile, String type, OnValidateFinishedListener listener);

    interface OnValidateFinishedListener {
        void onError();
        void onResponseError(String msg);
        void onLoginError();
        void onRegisterResponseError(String msg);
        void onSuccess(LoginInfo loginInfo);
        void onRegisterSuccess(LoginInfo loginInfo);
        void onCheckCodeResult(boolean isSuccess);
        void onSendCodeSuccess();
    }
}
