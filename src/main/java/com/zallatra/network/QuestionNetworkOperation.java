/*
 * Wraps a JSON-over-HTTP API for reported questions: uploading a photo, submitting a question,
 * posting replies and ratings, and fetching question lists and their replies. Each method creates
 * its own HttpOperation, sends one request to a path under CommonUtil.getAPIURL(), then reads
 * m_iHttpCode and m_strResponse from that object. A response counts as a success only when the
 * status is 200 and the JSON body has an integer "result" equal to 0. Methods that post return a
 * boolean and append a message to the caller's StringBuffer strDesc, while fetch methods return a
 * list with one HashMap per item, or null.
 */
package com.zallatra.network;

import android.app.Activity;

import com.zallatra.comm.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields, so one instance holds no state between calls and can be reused for any
 * number of requests.
 */
public class QuestionNetworkOperation {

    /**
     * 上传照片
     * @param strImageName String 照片名
     * @param strToken String token
     * @param strServerImageName StringBuffer 服务器端的照片名
     * @param strDesc StringBuffer 描述
     * @return boolean 上传成功时true，否则false
     */
    public boolean postImage(
            String strImageName,
            String strToken,
            Activity activity,
            StringBuffer strServerImageName,
            StringBuffer strDesc) {
        // Starts false, and only the branch where the server returns result 0 and every needed key
        // parses sets it to true.
        boolean blRet = false;
        HttpOperation hot = new HttpOperation();
        // Sends the local image name, the token and the activity to "/image"; the outcome is read
        // afterwards from hot's status and response fields.
        hot.HttpPostImage(CommonUtil.getAPIURL() + "/image", strImageName, strToken, activity);
        // Any status other than 200 is a failure: a fixed message is appended, no JSON is parsed,
        // and false is returned.
        if (hot.m_iHttpCode != HttpStatus.SC_OK) {
            strDesc.append("照片上传失败");
        } else {
            try {
                JSONObject jso = new JSONObject(hot.m_strResponse);
                int iResult = jso.getInt("result");
                // A non-zero result is a server-side failure; its "description" text goes to
                // strDesc and the method still returns false.
                if (iResult != 0) {
                    // 服务器端异常
                    strDesc.append(jso.getString("description"));
                } else {
                    // Both buffers are appended to, not replaced, so a caller that reuses a buffer
                    // across calls gets the texts joined together.
                    strDesc.append(jso.getString("description"));
                    String strServImageName = jso.getString("fileName");
                    strServerImageName.append(strServImageName);
                    blRet = true;
                }
            } catch (JSONException e) {
                // Also catches a missing or mistyped key: if "description" parses but "fileName"
                // is missing, strDesc ends up holding the server description followed by this
                // message, strServerImageName stays unchanged, and false is returned.
                strDesc.append("上传照片失败");
            }
        }
        return blRet;
    }

    /**
     * 反映新的问题
     * @param strContent String 内容
     * @param strAddress String 地址
     * @param strImageName0 String 照片
     * @param strImageName1 String 照片
     * @param strImageName2 String 照片
     * @param strImageName3 String 照片
     * @param strToken String token
     * @param strDesc StringBuffer 描述
     * @return boolean 提交成功时true，否则false
     */
    public boolean postNewQuestion(
            String strContent,
            String strAddress,
            String strImageName0,
            String strImageName1,
            String strImageName2,
            String strImageName3,
            String strToken,
            StringBuffer strDesc) {
        boolean blRet = false;
        HttpOperation hot = new HttpOperation();
        // The request body carries six keys; with Android's JSONObject, putting a null value
        // removes the key, so a null image name leaves that key out of the body.
        JSONObject jo = new JSONObject();
        try {
            jo.put("content", strContent);
            jo.put("address", strAddress);
            jo.put("img_name0", strImageName0);
            jo.put("img_name1", strImageName1);
            jo.put("img_name2", strImageName2);
            jo.put("img_name3", strImageName3);
        } catch (JSONException e) {
            strDesc.append("反映问题失败");
            // Returns before any network request is made, so strDesc holds only this message.
            return blRet;
        }
        // Posts the JSON text with the caller's token; the response is handled exactly as in
        // postImage, without the file name step.
        hot.HttpPost(CommonUtil.getAPIURL() + "/question", jo.toString(), strToken);
        if (hot.m_iHttpCode != HttpStatus.SC_OK) {
            strDesc.append("反映问题失败");
        } else {
            try {
                JSONObject jso = new JSONObject(hot.m_strResponse);
                int iResult = jso.getInt("result");
                // A non-zero result appends the server description and returns false; result 0
                // appends the same key and returns true, so strDesc alone cannot tell the two
                // apart.
                if (iResult != 0) {
                    // 服务器端异常
                    strDesc.append(jso.getString("description"));
                } else {
                    strDesc.append(jso.getString("description"));
                    blRet = true;
                }
            } catch (JSONException e) {
                strDesc.append("反映问题失败");
            }
        }
        return blRet;
    }

    /**
     * 取得海林问题列表
     * @param iIndex int 页
     * @param iGetType int 类型
     * @return ArrayList 问题列表，失败时null
     */
    public ArrayList<Map<String, Object>> getHLQuestions(int iIndex, int iGetType) {
        // Null is returned for a non-200 status, a non-zero result, an empty "data" array and any
        // parse error, so callers cannot tell an empty page from a failure.
        ArrayList<Map<String, Object>> arrResult = null;
        HttpOperation hot = new HttpOperation();
        // Both values are ints, so their decimal text needs no URL encoding; an empty string is
        // passed where other methods pass the caller's token.
        hot.HttpGet(CommonUtil.getAPIURL() + "/question?pageIndex="
                + String.valueOf(iIndex) + "&getType="
                + String.valueOf(iGetType), "");
        if (hot.m_iHttpCode != HttpStatus.SC_OK) {
            return arrResult;
        }
        try {
            JSONObject jso = new JSONObject(hot.m_strResponse);
            int iResult = jso.getInt("result");
            if (iResult != 0) {
                return arrResult;
            }
            JSONArray arrData = jso.getJSONArray("data");
            // 分析发回来的信息
            if (arrData.length() == 0) {
                return arrResult;
            }
            arrResult = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < arrData.length(); i++) {
                JSONObject job1 = arrData.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                // The id is stored boxed as a Long, while every other field is kept as a String.
                map.put("id", job1.getLong("id"));
                map.put("status", job1.getString("status"));
                // The server's "content" field is stored under the map key "title", and
                // "create_date" below under "date".
                map.put("title", job1.getString("content"));
                map.put("address", job1.getString("address"));
                map.put("date", job1.getString("create_date"));
                map.put("phone_no", job1.getString("phone_no"));
                map.put("image0", job1.getString("img_name0"));
                map.put("image1", job1.getString("img_name1"));
                map.put("image2", job1.getString("img_name2"));
                map.put("image3", job1.getString("img_name3"));
                // The user image key is read only here; getHLMyQuestions and getHLMyQuestionsWork
                // do not read it.
                map.put("userImg", job1.getString("user_image"));
                arrResult.add(map);
            }
        } catch (JSONException e) {
            // One bad item discards the whole list: if the third of five items lacks "phone_no",
            // the two maps already built are dropped and null is returned.
            arrResult = null;
        }
        return arrResult;
    }

    /**
     * 取得问题的回复
     * @param lId long 问题
     * @return ArrayList 问题的回复，失败时null
     */
    public ArrayList<Map<String, Object>> getHLQuestionsReply(long lId) {
        ArrayList<Map<String, Object>> arrResult = null;
        HttpOperation hot = new HttpOperation();
        // The long id is appended as decimal text, for example 42 gives "?id=42"; an empty string
        // is again passed as the token.
        hot.HttpGet(CommonUtil.getAPIURL() + "/question/questionreply?id="
                + String.valueOf(lId), "");
        if (hot.m_iHttpCode != HttpStatus.SC_OK) {
            return arrResult;
        }
        try {
            JSONObject jso = new JSONObject(hot.m_strResponse);
            int iResult = jso.getInt("result");
            if (iResult != 0) {
                return arrResult;
            }
            JSONArray arrData = jso.getJSONArray("data");
            // 分析发回来的信息
            if (arrData.length() == 0) {
                return arrResult;
            }
            arrResult = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < arrData.length(); i++) {
                JSONObject job1 = arrData.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                // Each reply map has just three String entries, with "create_date" stored under
                // "date".
                map.put("content", job1.getString("content"));
                map.put("date", job1.getString("create_date"));
                map.put("department", job1.getString("department"));
                arrResult.add(map);
            }
        } catch (JSONException e) {
            // A missing key in any reply drops every reply parsed so far and returns null.
            arrResult = null;
        }
        return arrResult;
    }

    /**
     * 取得问题的回复
     * @param lId long 问题
     * @return ArrayList 问题的回复，失败时null
     */
    public ArrayList<Map<String, Object>> getHLQuestionsReplyV2(long lId) {
        ArrayList<Map<String, Object>> arrResult = null;
        HttpOperation hot = new HttpOperation();
        // Calls the "questionreplyv2" path, whose items are also expected to carry four image
        // names.
        hot.HttpGet(CommonUtil.getAPIURL() + "/question/questionreplyv2?id="
                + String.valueOf(lId), "");
        if (hot.m_iHttpCode != HttpStatus.SC_OK) {
            return arrResult;
        }
        try {
            JSONObject jso = new JSONObject(hot.m_strResponse);
            int iResult = jso.getInt("result");
            if (iResult != 0) {
                return arrResult;
            }
            JSONArray arrData = jso.getJSONArray("data");
            // 分析发回来的信息
            if (arrData.length() == 0) {
                return arrResult;
            }
            arrResult = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < arrData.length(); i++) {
                JSONObject job1 = arrData.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("content", job1.getString("content"));
                map.put("date", job1.getString("create_date"));
                map.put("department", job1.getString("department"));
                // Image names are read with getString, so each item must contain all four keys or
                // the whole list becomes null.
                map.put("image0", job1.getString("img_name0"));
                map.put("image1", job1.getString("img_name1"));
                map.put("image2", job1.getString("img_name2"));
                map.put("image3", job1.getString("img_name3"));
                arrResult.add(map);
            }
        } catch (JSONException e) {
            arrResult = null;
        }
        return arrResult;
    }

    /**
     * 取得用户的问题列表
     * @param strToken String token
     * @return ArrayList 问题列表，失败时null
     */
    public ArrayList<Map<String, Object>> getHLMyQuestions(String strToken) {
        ArrayList<Map<String, Object>> arrResult = null;
        HttpOperation hot = new HttpOperation();
        // Sends the caller's token with no query parameters, unlike getHLQuestions, which passes
        // page and type.
        hot.HttpGet(CommonUtil.getAPIURL() + "/question/myquestion", strToken);
        if (hot.m_iHttpCode != HttpStatus.SC_OK) {
            return arrResult;
        }
        try {
            JSONObject jso = new JSONObject(hot.m_strResponse);
            int iResult = jso.getInt("result");
            if (iResult != 0) {
                return arrResult;
            }
            JSONArray arrData = jso.getJSONArray("data");
            // 分析发回来的信息
            if (arrData.length() == 0) {
                return arrResult;
            }
            arrResult = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < arrData.length(); i++) {
                JSONObject job1 = arrData.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", job1.getLong("id"));
                map.put("status", job1.getString("status"));
                map.put("title", job1.getString("content"));
                map.put("address", job1.getString("address"));
                map.put("date", job1.getString("create_date"));
                map.put("phone_no", job1.getString("phone_no"));
                map.put("image0", job1.getString("img_name0"));
                map.put("image1", job1.getString("img_name1"));
                map.put("image2", job1.getString("img_name2"));
                map.put("image3", job1.getString("img_name3"));
                // Kept as a String exactly as sent; this flag is what sets these maps apart from
                // the items of getHLQuestions.
                map.put("need_rate_flg", job1.getString("need_rate_flg"));
                arrResult.add(map);
            }
        } catch (JSONException e) {
            // As in the other fetch methods, any parse error yields null rather than a partial
            // list.
            arrResult = null;
        }
        return arrResult;
    }

    /**
     * 取得用户的任务问题列表
     * @param strToken String token
     * @return ArrayList 问题列表，失败时null
     */
    public ArrayList<Map<String, Object>> getHLMyQuestionsWork(String strToken) {
        ArrayList<Map<String, Object>> arrResult = null;
        HttpOperation hot = new HttpOperation();
        // Same token-only request as getHLMyQuestions, but against the "myquestionwork" path.
        hot.HttpGet(CommonUtil.getAPIURL() + "/question/myquestionwork", strToken);
        if (hot.m_iHttpCode != HttpStatus.SC_OK) {
            return arrResult;
        }
        try {
            JSONObject jso = new JSONObject(hot.m_strResponse);
            int iResult = jso.getInt("result");
            if (iResult != 0) {
                return arrResult;
            }
            JSONArray arrData = jso.getJSONArray("data");
            // 分析发回来的信息
            if (arrData.length() == 0) {
                return arrResult;
            }
            arrResult = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < arrData.length(); i++) {
                JSONObject job1 = arrData.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", job1.getLong("id"));
                map.put("status", job1.getString("status"));
                map.put("title", job1.getString("content"));
                map.put("address", job1.getString("address"));
                map.put("date", job1.getString("create_date"));
                map.put("phone_no", job1.getString("phone_no"));
                map.put("image0", job1.getString("img_name0"));
                map.put("image1", job1.getString("img_name1"));
                map.put("image2", job1.getString("img_name2"));
                map.put("image3", job1.getString("img_name3"));
                // Reads "dispatch_remark" where getHLMyQuestions reads "need_rate_flg"; the other
                // ten entries use the same keys.
                map.put("dispatch_remark", job1.getString("dispatch_remark"));
                arrResult.add(map);
            }
        } catch (JSONException e) {
            arrResult = null;
        }
        return arrResult;
    }

    /**
     * 回复任务
     * @param lId long 任务ID
     * @param strContent String 回复
     * @param iRealFlg int 解决标志
     * @param strToken String token
     * @param strDesc StringBuffer 描述
     * @return boolean 提交成功时true，否则false
     */
    public boolean postQuestionReply(
            long lId,
            String strContent,
            int iRealFlg,
            String strToken,
            StringBuffer strDesc) {
        boolean blRet = false;
        HttpOperation hot = new HttpOperation();
        JSONObject jo = new JSONObject();
        try {
            // The id goes in as a JSON number and real_flg as an int, with no range check on
            // either.
            jo.put("id", lId);
            jo.put("content", strContent);
            jo.put("real_flg", iRealFlg);
        } catch (JSONException e) {
            strDesc.append("回复失败");
            return blRet;
        }
        // Posts to "myquestionworkresult" with the caller's token; the status and result checks
        // follow the same pattern as postNewQuestion.
        hot.HttpPost(CommonUtil.getAPIURL()
                        + "/question/myquestionworkresult",
                jo.toString(),
                strToken);
        if (hot.m_iHttpCode != HttpStatus.SC_OK) {
            strDesc.append("回复失败");
        } else {
            try {
                JSONObject jso = new JSONObject(hot.m_strResponse);
                int iResult = jso.getInt("result");
                // A non-zero result appends the server's description and returns false.
                if (iResult != 0) {
                    // 服务器端异常
                    strDesc.append(jso.getString("description"));
                } else {
                    strDesc.append(jso.getString("description"));
                    blRet = true;
                }
            } catch (JSONException e) {
                // A body that is not valid JSON, or lacks "result" or "description", gives the
                // fixed reply failure message.
                strDesc.append("回复失败");
            }
        }
        return blRet;
    }

    /**
     * 回复任务
     * @param lId long 任务ID
     * @param strContent String 回复
     * @param iRealFlg int 解决标志
     * @param strToken String token
     * @param strDesc StringBuffer 描述
     * @return boolean 提交成功时true，否则false
     */
    public boolean postQuestionReplyV2(
            long lId,
            String strContent,
            int iRealFlg,
            String strImageName0,
            String strImageName1,
            String strImageName2,
            String strImageName3,
            String strToken,
            StringBuffer strDesc) {
        boolean blRet = false;
        HttpOperation hot = new HttpOperation();
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", lId);
            jo.put("content", strContent);
            jo.put("real_flg", iRealFlg);
            // Adds four image names to the reply body; a null name drops its key, as in
            // postNewQuestion.
            jo.put("img_name0", strImageName0);
            jo.put("img_name1", strImageName1);
            jo.put("img_name2", strImageName2);
            jo.put("img_name3", strImageName3);
        } catch (JSONException e) {
            strDesc.append("回复失败");
            return blRet;
        }
        // Only the path differs from postQuestionReply: "myquestionworkresultv2".
        hot.HttpPost(CommonUtil.getAPIURL()
                        + "/question/myquestionworkresultv2",
                jo.toString(),
                strToken);
        if (hot.m_iHttpCode != HttpStatus.SC_OK) {
            strDesc.append("回复失败");
        } else {
            try {
                JSONObject jso = new JSONObject(hot.m_strResponse);
                int iResult = jso.getInt("result");
                // The same result handling as postQuestionReply, so callers can treat both
                // versions alike.
                if (iResult != 0) {
                    // 服务器端异常
                    strDesc.append(jso.getString("description"));
                } else {
                    strDesc.append(jso.getString("description"));
                    blRet = true;
                }
            } catch (JSONException e) {
                strDesc.append("回复失败");
            }
        }
        return blRet;
    }

    /**
     * 任务评价
     * @param lId long 任务ID
     * @param iRateValue int 评价分数
     * @param strToken String token
     * @param strDesc StringBuffer 描述
     * @return boolean 提交成功时true，否则false
     */
    public boolean postQuestionRate(
            long lId,
            int iRateValue,
            String strToken,
            StringBuffer strDesc) {
        boolean blRet = false;
        HttpOperation hot = new HttpOperation();
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", lId);
            // The rating is sent as given; no range is enforced here, so any int reaches the
            // server.
            jo.put("rate_value", iRateValue);
        } catch (JSONException e) {
            strDesc.append("评价失败");
            return blRet;
        }
        // Posts to "myquestionrate" with the caller's token.
        hot.HttpPost(CommonUtil.getAPIURL()
                        + "/question/myquestionrate",
                jo.toString(),
                strToken);
        if (hot.m_iHttpCode != HttpStatus.SC_OK) {
            strDesc.append("评价失败");
        } else {
            try {
                JSONObject jso = new JSONObject(hot.m_strResponse);
                int iResult = jso.getInt("result");
                // A non-zero result appends the server's description and returns false.
                if (iResult != 0) {
                    // 服务器端异常
                    strDesc.append(jso.getString("description"));
                } else {
                    strDesc.append(jso.getString("description"));
                    blRet = true;
                }
            } catch (JSONException e) {
                // On a parse error the fixed rating failure message is appended after anything
                // already in strDesc.
                strDesc.append("评价失败");
            }
        }
        return blRet;
    }

}
