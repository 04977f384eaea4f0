/*
 * Contract for requesting a verification code for a mobile number; on success the same number is
 * handed back to the listener.
 */
package com.zallatra.interactor;

public interface RegisterInteractor {
    void sendIdentifyingCode(String mobile, OnRegisterFinishedListener listener);

    interface OnRegisterFinishedListener {
        void onError();
        void onResponseError(String msg);
        void onSuccess(String mobile);
    }
}
