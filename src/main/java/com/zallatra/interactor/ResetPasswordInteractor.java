/*
 * Contract for two verification-code operations, password reset and registration, which report to
 * one shared listener. Registration has its own error callback and its own success callback, and
 * that success callback carries a LoginInfo.
 */
package com.zallatra.interactor;

import com.zallatra.models.LoginInfo;

public interface ResetPasswordInteractor {
    void resetPassword(String mobile, String newPassword, String authCode,
                       OnResetPasswordFinishedListener listener);
    void register(String mobile, String password, String authCode,
                       OnResetPasswordFinishedListener listener);

    interface OnResetPasswordFinishedListener {
        void onError();
        void onResponseError(String msg);
        void onRegisterResponseError(String msg);
        void onSuccess();
        void onRegisterSuccess(LoginInfo loginInfo);
    }
}
