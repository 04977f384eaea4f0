/*
 * Performs registration, login and verification-code requests through OkHttpUtils, turning each
 * JSON reply into calls on one shared OnValidateFinishedListener. Every method follows the same
 * path. A transport failure calls onError, a nonzero result calls an error callback with the
 * reply's description, and a result of 0 calls a success callback. Unlike LoginInteractorImpl, the
 * LoginInfo built here holds the name and password the caller passed plus the returned token, with
 * no profile fields.
 */
package com.zallatra.interactor.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zallatra.comm.CommonUtil;
import com.zallatra.interactor.ValidateInteractor;
import com.zallatra.models.LoginInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ValidateInteractorImpl implements ValidateInteractor {

    @Override
    public void register(final String mobile, final String password, String authCode,
                         final OnValidateFinishedListener listener) {
        // The password is sent under the key pwd here, while login sends it as user_password.
        OkHttpUtils.post()
                .url(CommonUtil.getAPIURL() + "/user")
                .addParams("user_name", mobile)
                .addParams("pwd", password)
                .addParams("verify_code", authCode)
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
                        // getIntValue returns 0 when result is absent, so such a reply takes the
                        // success branch.
                        int result = jsonResult.getIntValue("result");
                        if (result != 0) {
                            // Registration failures use onRegisterResponseError, while login and
                            // code requests use onResponseError.
                            listener.onRegisterResponseError(jsonResult.getString("description"));
                        } else {
                            LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setLoginName(mobile);
                            // The password the caller gave is stored in the LoginInfo next to the
                            // token, which is why password must be final for the anonymous
                            // callback.
                            loginInfo.setLoginPassword(password);
                            loginInfo.setToken(jsonResult.getString("token_code"));
                            listener.onRegisterSuccess(loginInfo);
                        }
                    }
                });
    }

    @Override
    public void login(final String username, final String password,
                      final OnValidateFinishedListener listener) {
        OkHttpUtils.post()
                .url(CommonUtil.getAPIURL() + "/user/login")
                .addParams("user_name", username)
                .addParams("user_password", password)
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
                        int result = jsonResult.getIntValue("result");
                        if (result != 0) {
                            listener.onResponseError(jsonResult.getString("description"));
                        } else {
                            LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setLoginName(username);
                            // As in register, the caller's username and password are copied into
                            // the result rather than read from the reply.
                            loginInfo.setLoginPassword(password);
                            loginInfo.setToken(jsonResult.getString("token_code"));
                            listener.onSuccess(loginInfo);
                        }
                    }
                });
    }

    @Override
    public void sendIdentifyingCodeByMobile(final String mobile, String type,
                                            final OnValidateFinishedListener listener) {
        // type is sent unchanged as verifyType, while RegisterInteractorImpl always sends 0 for
        // it.
        OkHttpUtils.get()
                .url(CommonUtil.getAPIURL() + "/user/VerifyCode")
                .addParams("phoneno", mobile)
                .addParams("verifyType", type)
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
                        int result = jsonResult.getIntValue("result");
                        if (result != 0) {
                            listener.onResponseError(jsonResult.getString("description"));
                        } else {
                            // Only result is read from a successful reply, and onSendCodeSuccess
                            // takes no arguments.
                            listener.onSendCodeSuccess();
                        }
                    }
                });
    }
}
