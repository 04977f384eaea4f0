/*
 * Requests a verification code by sending the mobile number and a verify type of 0 as GET query
 * parameters to /user/VerifyCode. The JSON reply is reported to the listener through an
 * OkHttpUtils StringCallback.
 */
package com.zallatra.interactor.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zallatra.comm.CommonUtil;
import com.zallatra.interactor.RegisterInteractor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RegisterInteractorImpl implements RegisterInteractor {

    @Override
    public void sendIdentifyingCode(final String mobile, final OnRegisterFinishedListener listener) {
        // The verify type is fixed at 0 here, while ValidateInteractorImpl sends the same request
        // with a type chosen by the caller.
        OkHttpUtils.get()
                .url(CommonUtil.getAPIURL() + "/user/VerifyCode")
                .addParams("phoneno", mobile)
                .addParams("verifyType", String.valueOf(0))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        listener.onError();
                    }
                    @Override
                    public void onResponse(String response, int id)
                    {
                        JSONObject jsonResult = (JSONObject)JSON.parse(response);
                        // A missing result key reads as 0 through getIntValue, which counts as
                        // success.
                        int result = jsonResult.getIntValue("result");
                        if (result != 0) {
                            listener.onResponseError(jsonResult.getString("description"));
                        } else {
                            // The mobile number captured from the call is handed back unchanged;
                            // nothing from a successful reply is read besides result.
                            listener.onSuccess(mobile);
                        }
                    }
                });
    }
}
