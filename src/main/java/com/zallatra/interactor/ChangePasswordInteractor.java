/*
 * Contract for changing a logged-in user's password: the caller passes a token, the mobile number
 * and both passwords, and the listener receives one of three outcomes.
 */
package com.zallatra.interactor;

public interface ChangePasswordInteractor {
    void changePassword(String token, String mobile, String oldPassword, String newPassword,
                        OnChangePasswordFinishedListener listener);

    interface OnChangePasswordFinishedListener {
        void onError();
        void onResponseError(String msg);
        void onSuccess();
    }
}
