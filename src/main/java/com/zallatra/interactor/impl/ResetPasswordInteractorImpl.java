/*
 * Resets a password and registers a user by posting JSON bodies through HttpOperation with an
 * empty token. Each method then reads the HTTP code and response body that HttpPost leaves in
 * HttpOperation's fields, and both follow the same shape. A non-200 status or malformed JSON goes
 * to onError, a nonzero result goes to an error callback with the server's description, and a
 * result of 0 builds a LoginInfo from the reply. The fields are read as soon as HttpPost returns,
 * so the request must have finished by then.
 */
package com.zallatra.interactor.impl;

import com.zallatra.comm.CommonUtil;
import com.zallatra.interactor.ResetPasswordInteractor;
import com.zallatra.models.LoginInfo;
import com.zallatra.network.HttpOperation;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordInteractorImpl implements ResetPasswordInteractor {

    @Override
    public void resetPassword(String mobile, String newPassword, String authCode,
                              OnResetPasswordFinishedListener listener) {
        try {
            HttpOperation httpOperation = new HttpOperation();
            JSONObject jo = new JSONObject();
            jo.put("user_name", mobile);
            jo.put("user_password", newPassword);
            jo.put("verify_code", authCode);
            httpOperation.HttpPost(CommonUtil.getAPIURL() + "/user/password", jo.toString(), "");
            if (httpOperation.m_iHttpCode != HttpStatus.SC_OK) {
                listener.onError();
            } else {
                JSONObject jsonObject = new JSONObject(httpOperation.m_strResponse);

                // With org.json, a missing result, description or reply field throws
                // JSONException, which lands in the onError catch below.
                if (jsonObject.getInt("result") != 0) {
                    listener.onResponseError(jsonObject.getString("description"));
                } else {
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.setToken(jsonObject.getString("token_code"));
                    // A sex of 0 maps to "男", and any other value, such as 1, maps to "女"; unlike
                    // fastjson's getIntValue, a missing sex throws here and ends in onError.
                    loginInfo.setSex(jsonObject.getInt("sex") == 0 ? "男":"女");
                    loginInfo.setHead(jsonObject.getString("head_image"));
                    loginInfo.setQrCode(jsonObject.getString("user_barcode"));
                    // The login name comes from the mobile argument, not from the reply.
                    loginInfo.setLoginName(mobile);
                    listener.onRegisterSuccess(loginInfo);
                }
            }
        } catch (JSONException e) {
            listener.onError();
        }
    }

    @Override
    public void register(String mobile, String password, String authCode,
                         OnResetPasswordFinishedListener listener) {
        try {
            HttpOperation httpOperation = new HttpOperation();
            JSONObject jo = new JSONObject();
            jo.put("user_name", mobile);
            jo.put("user_password", password);
            jo.put("verify_code", authCode);
            // Every registration sends sex as the string "0".
            jo.put("sex", "0");
            httpOperation.HttpPost(CommonUtil.getAPIURL() + "/user", jo.toString(), "");
            if (httpOperation.m_iHttpCode != HttpStatus.SC_OK) {
                listener.onError();
            } else {
                JSONObject jsonObject = new JSONObject(httpOperation.m_strResponse);

                if (jsonObject.getInt("result") != 0) {
                    // A nonzero result here goes to the registration-specific error callback, so
                    // the listener can tell it apart from a reset failure.
                    listener.onRegisterResponseError(jsonObject.getString("description"));
                } else {
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.setToken(jsonObject.getString("token_code"));
                    loginInfo.setSex((jsonObject.getInt("sex") == 0 ? "男":"女"));
                    loginInfo.setHead(jsonObject.getString("head_image"));
                    loginInfo.setQrCode(jsonObject.getString("user_barcode"));
                    loginInfo.setLoginName(mobile);
                    listener.onRegisterSuccess(loginInfo);
                }
            }
        } catch (JSONException e) {
            listener.onError();
        }
    }
}
