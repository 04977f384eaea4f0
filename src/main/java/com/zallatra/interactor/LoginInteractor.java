/*
 * Contract for logging in with a username and password; failures arrive as onError or
 * onResponseError, and success arrives as a filled LoginInfo.
 */
package com.zallatra.interactor;

import com.zallatra.models.LoginInfo;

public interface LoginInteractor {
    void login(String username, String password, OnLoginFinishedListener listener);

    interface OnLoginFinishedListener {
        void onError();
        void onResponseError(String msg);
        void onSuccess(LoginInfo loginInfo);
    }
}
