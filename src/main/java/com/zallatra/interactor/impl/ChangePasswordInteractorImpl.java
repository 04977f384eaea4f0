/*
 * Changes a password by posting a JSON body to /user/passwordlogined with the token as
 * authorization. The body holds the mobile number, the new password and the old password. The HTTP
 * status and the reply's result field are then mapped onto the listener, and HttpOperation's
 * fields are read as soon as HttpPost returns, so the request must have finished by then.
 */
package com.zallatra.interactor.impl;

import com.zallatra.comm.CommonUtil;
import com.zallatra.interactor.ChangePasswordInteractor;
import com.zallatra.network.HttpOperation;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordInteractorImpl implements ChangePasswordInteractor {

    @Override
    public void changePassword(final String token, String mobile, String oldPassword, String newPassword,
                               OnChangePasswordFinishedListener listener) {
        try {
            HttpOperation httpOperation = new HttpOperation();
            JSONObject jo = new JSONObject();
            jo.put("user_name", mobile);
            jo.put("new_password", newPassword);
            jo.put("old_password", oldPassword);
            httpOperation.HttpPost(CommonUtil.getAPIURL() + "/user/passwordlogined", jo.toString(), token);
            // Any status other than 200 goes to onError without the body being read.
            if (httpOperation.m_iHttpCode != HttpStatus.SC_OK) {
                listener.onError();
            } else {
                JSONObject jsonObject = new JSONObject(httpOperation.m_strResponse);

                // org.json's getInt and getString throw JSONException when a key is missing or has
                // the wrong type, so such a reply ends in onError below, not in onResponseError.
                if (jsonObject.getInt("result") != 0) {
                    listener.onResponseError(jsonObject.getString("description"));
                } else {
                    listener.onSuccess();
                }
            }
        } catch (JSONException e) {
            listener.onError();
        }
    }
}
