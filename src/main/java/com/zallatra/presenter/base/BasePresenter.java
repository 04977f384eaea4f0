/*
 * Lifecycle and error callbacks shared by the presenter contracts here: release the view on
 * destroy, and report a bare error or one with a message.
 */
package com.zallatra.presenter.base;

public interface BasePresenter {
    void onDestroy();
    void onError();
    void onResponseError(String msg);
}
