/*
 * Shared view contract: show and hide progress, report failures or server messages, and show text.
 */
package com.zallatra.view.base;

public interface BaseView {
    void showProgress();

    void hideProgress();

    void onError();

    void onResponseError(String msg);

    void showMessage(String message);
}
