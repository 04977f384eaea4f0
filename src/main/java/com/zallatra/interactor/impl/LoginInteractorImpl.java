/*
 * Logs in by posting the username and password as form parameters to /user/login through
 * OkHttpUtils, then turns the JSON reply into listener calls. The outcome is delivered from the
 * StringCallback rather than returned, and that is why username and listener are final: the
 * anonymous callback reads them.
 */
package com.zallatra.interactor.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zallatra.comm.CommonUtil;
import com.zallatra.interactor.LoginInteractor;
import com.zallatra.models.LoginInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LoginInteractorImpl implements LoginInteractor {

    @Override
    public void login(final String username, String password,
                      final LoginInteractor.OnLoginFinishedListener listener) {
        OkHttpUtils.post()
                .url(CommonUtil.getAPIURL() + "/user/login")
                .addParams("user_name", username)
                .addParams("user_password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // The exception is dropped here, so the listener learns only that the
                        // request failed.
                        listener.onError();
                    }
                    @Override
                    public void onResponse(String response, int id)
                    {
                        JSONObject jsonResult = (JSONObject)JSON.parse(response);
                        // fastjson's getIntValue yields 0 for a missing result key, so a reply
                        // without result takes the success branch.
                        int result = jsonResult.getIntValue("result");
                        if (result != 0) {
                            listener.onResponseError(jsonResult.getString("description"));
                        } else {
                            LoginInfo loginInfo = new LoginInfo();
                            // fastjson's getString returns null for a missing key, so absent reply
                            // fields leave nulls in LoginInfo instead of failing.
                            loginInfo.setToken(jsonResult.getString("token_code"));
                            // A sex of 0 becomes "男", and any other number, for example 1 or 2,
                            // becomes "女"; a missing sex also reads as 0.
                            loginInfo.setSex(jsonResult.getIntValue("sex") == 0 ? "男":"女");
                            loginInfo.setHead(jsonResult.getString("head_image"));
                            loginInfo.setQrCode(jsonResult.getString("user_barcode"));
                            // The login name is the username the caller passed, not a field of the
                            // reply.
                            loginInfo.setLoginName(username);
                            listener.onSuccess(loginInfo);
                        }
                    }
                });
    }
}
