/*
 * Keeps the app's login session in a private "userinfo" SharedPreferences file and routes between
 * screens by integer codes. setLoginInfo writes the token and profile keys, isLogin treats a
 * non-empty token as logged in, and setLogoutInfo blanks every key. When a token exists,
 * setJpushMap posts the JPush registration ID together with that token and stores the ID only on
 * success, which stops isLogin from posting again. goLoginActivity puts a screen code in the
 * "activityNext" extra; the started activity can read it back with getActivityNextAfterLogin and
 * pass it to goActivityAfterLogin, which maps codes 1–16 to screens. The remaining helpers read
 * netconfig.properties from the classpath, show a message dialog and decode Base64 and bitmap
 * bytes.
 */
package com.zallatra.comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import cn.jpush.android.api.JPushInterface;

import com.zallatra.activity.BanShiAccountBookChangeActivity;
import com.zallatra.activity.BanShiGasBuyRegistrationActivity;
import com.zallatra.activity.BanShiNoIDHotelRegistrationActivity;
import com.zallatra.activity.BanShiOtherActivity;
import com.zallatra.activity.BianJieNuoCheActivity;
import com.zallatra.activity.GeRenJuZhuActivity;
import com.zallatra.activity.InteractionMyActivity;
import com.zallatra.activity.InteractionMyWorkActivity;
import com.zallatra.activity.InteractionNewActivity;
import com.zallatra.activity.JuZhuFangWuChuZuActivity;
import com.zallatra.activity.LoginActivity;
import com.zallatra.activity.PersonalMyPublishActivity;
import com.zallatra.activity.PersonalMyRequestActivity;
import com.zallatra.activity.PersonalMySettingActivity;
import com.zallatra.activity.UserInfoActivity;
import com.zallatra.activity.WeiZhangChaXunActivity;
import com.zallatra.activity.XianSuoJuBaoActivity;
import com.zallatra.models.LoginInfo;
import com.zallatra.network.UserNetworkOperation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 通用操作类
 */
public class CommonUtil
{
    /** 返回码定义 */
    public static class RequestResultCode
    {
        /** 注册返回码 */
        public static final int REGISTER_REQUEST = 0x11;

        /** 重置密码返回码 */
        public static final int RESET_PASSWORD_REQUEST = 0x12;

        /** 扫描二维码返回码 */
        public static final int CODE_LOGIN_REQUEST = 0x13;

        /** 拍照返回码 **/
        public static final int PHOTOGRAPH_REQUEST = 0x67;

        /** 从相册选取图片返回码 **/
        public static final int ALBUM_REQUEST = 0x68;

        /** 裁剪返回码 **/
        public static final int CUT_REQUEST = 0x70;
    }

    /* 默认性别 */
    public static final int m_iDefaultSex = 0;
    
    /** 最小密码长度 */
    public static final int m_iMinPasswordLength = 6;

    /** 上传照片存放目录 */
    public static String TEMP_IMAGE_DIR = Environment.getExternalStorageDirectory().getPath()
                                          + File.separator + "com.zallatra" + File.separator + "temp_image" + File.separator;

    /** 电话号码位数 */
    public static final int m_iPhoneLength = 11;
    
    /** 定义跳转登录页Activity,isLogin值 */
    
    //未定义跳转登录页
    public static final int m_iWithoutActivity = 0;
    
    //首页
    public static final int m_iInteractionNewActivity = 1;
    
    //个人居住业务Activity
    public static final int m_iGeRenJuZhuActivity = 2;
    
    //居住房屋出租备案Activity
    public static final int m_iJuZhuFangWuChuZuActivity = 3;
    
    //违章查询Activity
    public static final int m_iWeiZhangChaXunActivity = 4;
    
    //线索举报Activity
    public static final int m_iXianSuoJuBaoActivity = 5;
    
    //边界挪车Activity
    public static final int m_iBianJieNuoCheActivity = 6;
    
    //用户中心Activity
    public static final int m_iInteractionMyActivity = 7;
    
    //我的发布Activity
    public static final int m_iPersonalMyPublishActivity = 8;
    
    //我的请求Activity
    public static final int m_iPersonalMyRequestActivity = 9;
    
    //设置Activity
    public static final int m_iPersonalMySettingActivity = 10;
    
    //工作Activity
    public static final int m_iInteractionMyWorkActivity = 11;
    
    //个人信息Activity
    public static final int m_iUserInfoActivity = 12;
    
    //其他办事Activity
    public static final int m_iServiceOtherActivity = 13;
    
    //无证无房开旅馆登记Activity
    public static final int m_iBanShiNoIDHotelRegistrationActivity = 14;
    
    
    //燃气购销登记Activity
    public static final int m_iBanShiGasBuyRegistrationActivity = 15;
    
    //帐本更换登记Activity
    public static final int m_iBanShiAccountBookChangeActivity = 16;

    /** 验证类型:注册 */
    public static final int IDENTIFYING_TYPE_REGISTER = 0;
    
    /** 验证类型:修改密码 */
    public static final int IDENTIFYING_TYPE_PASSWORD = 1;
    
    /** 更改密码验证方式 */
    public static final int m_iChangePasswordVerifyType = IDENTIFYING_TYPE_PASSWORD;
    
    /** 注册验证方式 */
    public static final int m_iRegVerifyType = IDENTIFYING_TYPE_REGISTER;

    /**
     * 根据服务ID进行相应的活动跳转
     */
    public static void goOnlineRequestActivity(Activity curActivity, 
        long lAppServiceId){
        // Service IDs are their own numbering, separate from the login codes. For example, service
        // ID 1 opens GeRenJuZhuActivity, while login code 1 (m_iInteractionNewActivity) opens
        // InteractionNewActivity.
        Intent intent;
        // The long is narrowed to int before the switch, so only its low 32 bits are compared. For
        // example, 4294967297 (2^32 + 1) becomes 1. IDs other than 1 and 2 match no case, and
        // nothing is started.
        switch ((int)lAppServiceId)
        {
            // 个人居住-居住登记 activity
            case 1:
                intent = new Intent(curActivity, GeRenJuZhuActivity.class);
                curActivity.startActivity(intent);
                break;

            // 居住房屋出租备案 activity
            case 2:
                // Neither case finishes curActivity or sets intent flags, so curActivity stays
                // under the new screen unless the caller finishes it.
                intent = new Intent(curActivity, JuZhuFangWuChuZuActivity.class);
                curActivity.startActivity(intent);
                break;
        }
    }
    
    /**
     * 根据用户登录后要跳转的Activity进行相应的活动跳转
     */
    public static void goActivityAfterLogin(Activity curActivity, int activityNext)
    {
        // Each case builds a fresh explicit Intent; no extras are passed, so the opened screen
        // gets no information about who opened it.
        Intent intent;
        // Codes are matched against the m_i constants above. m_iWithoutActivity (0), and any value
        // outside 1–16, matches no case and nothing opens.
        switch (activityNext)
        {
            case m_iInteractionNewActivity:
                intent = new Intent(curActivity, InteractionNewActivity.class);
                curActivity.startActivity(intent);
                break;
            case m_iGeRenJuZhuActivity:
                intent = new Intent(curActivity, GeRenJuZhuActivity.class);
                curActivity.startActivity(intent);
                break;
            case m_iJuZhuFangWuChuZuActivity:
                intent = new Intent(curActivity, JuZhuFangWuChuZuActivity.class);
                curActivity.startActivity(intent);
                break;
            case m_iWeiZhangChaXunActivity:
                intent = new Intent(curActivity, WeiZhangChaXunActivity.class);
                curActivity.startActivity(intent);
                break;
            case m_iXianSuoJuBaoActivity:
                intent = new Intent(curActivity, XianSuoJuBaoActivity.class);
                curActivity.startActivity(intent);
                break;
            case m_iBianJieNuoCheActivity:
                intent = new Intent(curActivity, BianJieNuoCheActivity.class);
                curActivity.startActivity(intent);
                break;
            case m_iInteractionMyActivity:
                intent = new Intent(curActivity, InteractionMyActivity.class);
                curActivity.startActivity(intent);
                break;
            case m_iPersonalMyPublishActivity:
                intent = new Intent(curActivity, PersonalMyPublishActivity.class);
                curActivity.startActivity(intent);
                break;
            case m_iPersonalMyRequestActivity:
                intent = new Intent(curActivity, PersonalMyRequestActivity.class);
                curActivity.startActivity(intent);
                break;
            case m_iPersonalMySettingActivity:
                intent = new Intent(curActivity, PersonalMySettingActivity.class);
                curActivity.startActivity(intent);
                break;
            case m_iInteractionMyWorkActivity:
                intent = new Intent(curActivity, InteractionMyWorkActivity.class);
                curActivity.startActivity(intent);
                break;
            case m_iUserInfoActivity:
                intent = new Intent(curActivity, UserInfoActivity.class);
                curActivity.startActivity(intent);
                break;
            // Code 13 is m_iServiceOtherActivity, and it opens BanShiOtherActivity. It is the one
            // case whose constant name does not echo its class name.
            case m_iServiceOtherActivity:
                intent = new Intent(curActivity, BanShiOtherActivity.class);
                curActivity.startActivity(intent);
                break;
            case m_iBanShiNoIDHotelRegistrationActivity:
                intent = new Intent(curActivity, BanShiNoIDHotelRegistrationActivity.class);
                curActivity.startActivity(intent);
                break;
            case m_iBanShiGasBuyRegistrationActivity:
                intent = new Intent(curActivity, BanShiGasBuyRegistrationActivity.class);
                curActivity.startActivity(intent);
                break;
            // A new screen needs both a constant above and a case here; a constant without a case
            // is accepted but opens nothing.
            case m_iBanShiAccountBookChangeActivity:
                intent = new Intent(curActivity, BanShiAccountBookChangeActivity.class);
                curActivity.startActivity(intent);
                break;
        }
    }
    
    /** 判断用户是否登录
     * @return 是否登录 
     */
    public static boolean isLogin(Activity curActivity)
    {
        // A missing key and an empty token give the same result, because getString falls back to
        // "" below.
        boolean bIsLogin = false;
        // Every accessor here uses the "userinfo" file and the same key names; renaming a key in
        // one place splits reads from writes.
        SharedPreferences userInfo = curActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String tokencode = userInfo.getString("tokencode", "");
        String jpushId = userInfo.getString("jpushId", "");
        // Only the token decides the answer; phone number and profile keys are not checked.
        if (0 != tokencode.length())
        {
            // An empty jpushId means no binding has succeeded since the last login or logout. The
            // bind is therefore retried on every isLogin call until one succeeds.
            if (0 == jpushId.length()){
                // isLogin can thus start a UserNetworkOperation post. It returns true whether or
                // not that binding succeeds.
                setJpushMap(curActivity);
            }
            bIsLogin = true;
        }
        
        return bIsLogin;
    }
    
    /**
     * 绑定极光推送号和登录号
     */
    private static void setJpushMap(Activity curActivity) {
        //推送号
        String sJpushRegistrationID = JPushInterface.getRegistrationID(curActivity.getApplicationContext());
        // An empty registration ID skips the post and leaves jpushId empty, so a later call tries
        // again.
        if (0 != sJpushRegistrationID.length()) {
            UserNetworkOperation userNetworkOperation = new UserNetworkOperation(); 
            StringBuffer strDesc = new StringBuffer();
            // The token is read back from preferences here, so callers must have committed the new
            // token before calling; both setLoginInfo overloads do.
            if (userNetworkOperation.postJPushMap(sJpushRegistrationID, getUserToken(curActivity), strDesc)){
                // jpushId is written only when postJPushMap returns true; a failed post leaves it
                // empty for the next retry.
                setUserJPushId(curActivity, sJpushRegistrationID);
            }
        }
    }

    /** 根据用户登录后要跳转的Activity,跳转到登录界面
     */
    public static void goLoginActivity(Activity curActivity, int activityNext)
    {
        Intent intent = new Intent(curActivity, LoginActivity.class);
        // The key "activityNext" must match the one read by getActivityNextAfterLogin.
        intent.putExtra("activityNext", activityNext);  
        curActivity.startActivity(intent);
    }
    
    /**  获取登录成功后要跳转的Activity类型
     */
    public static int getActivityNextAfterLogin(Activity curActivity) {
        // Reads the intent that started curActivity, so a code is found only if that intent
        // carried the "activityNext" extra, as goLoginActivity's does.
        Intent intent = curActivity.getIntent();
        // Without the extra, the default m_iWithoutActivity makes goActivityAfterLogin open
        // nothing.
        return intent.getIntExtra("activityNext", m_iWithoutActivity);
    }
    
    /** 设置登录信息,包括登录tokencode及用户账号
     * @param strPhoneNo 
     *            用户账号
     * @param strTokenCode 
     *            登录tokencode
     */
    public static void setLoginInfo(Activity curActivity, String strPhoneNo, String strTokenCode)
    {
        SharedPreferences userInfo = curActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        // This overload writes only the token and phone number; sex, qrcode and headimage keep
        // whatever an earlier login stored.
        editor.putString("tokencode", strTokenCode);
        editor.putString("phoneno", strPhoneNo);
        // The commit comes before setJpushMap because that method reads the token back through
        // getUserToken.
        editor.commit();
        // Unlike isLogin, this binds even when a jpushId is already stored, so each login re-posts
        // the registration ID with the new token. An empty token skips binding.
        if (0 != strTokenCode.length()){
            setJpushMap(curActivity);
        }
    }

    /** 设置登录信息
     * @param loginInfo 
     *            登录信息
     */
    public static void setLoginInfo(Activity curActivity, LoginInfo loginInfo)
    {
        SharedPreferences userInfo = curActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        // This overload also overwrites sex, qrcode and headimage from loginInfo; jpushId is left
        // unchanged.
        editor.putString("tokencode", loginInfo.getToken());
        editor.putString("phoneno", loginInfo.getLoginName());
        editor.putString("sex", loginInfo.getSex());
        editor.putString("qrcode", loginInfo.getQrCode());
        editor.putString("headimage", loginInfo.getHead());
        editor.commit();
        // Same binding rule as the two-argument overload: any non-empty token triggers a post.
        if (0 != loginInfo.getToken().length()){
            setJpushMap(curActivity);
        }
    }
    
    /** 设置用户极光推送号
     * @param jpushId
     *            极光推送号
     */
    public static void setUserJPushId(Activity curActivity, String jpushId)
    {
        SharedPreferences userInfo = curActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        // Once this is non-empty, isLogin stops calling setJpushMap.
        editor.putString("jpushId", jpushId);
        editor.commit();
    }
    
    /** 设置用户头像路径
     * @param strHeadImageUrl 
     *            头像路径
     */
    public static void setUserHeadImage(Activity curActivity, String strHeadImageUrl)
    {
        SharedPreferences userInfo = curActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        // Only headimage changes; the token and other keys are untouched.
        editor.putString("headimage", strHeadImageUrl);
        editor.commit();
    }
    
    /** 退出登录时,清除保存的用户信息
     */
    public static void setLogoutInfo(Activity curActivity)
    {
        SharedPreferences userInfo = curActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        // Keys are set to "" rather than removed; the getters return "" either way, because "" is
        // also their default.
        editor.putString("tokencode", "");
        editor.putString("phoneno", "");
        editor.putString("sex", "");
        editor.putString("qrcode", "");
        editor.putString("headimage", "");
        // Clearing jpushId makes isLogin attempt the binding again once a new token is stored.
        editor.putString("jpushId", "");
        editor.commit();
    }
    
    /**  获取已登录的tokencode
     * 
     * @return 已登录的tokencode
     */
    public static String getUserToken(Activity curActivity)
    {
        SharedPreferences userInfo = curActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Returns "" when no one has logged in or after logout; isLogin and setJpushMap both
        // depend on this value.
        return userInfo.getString("tokencode", "");
    }
     
    /**  获取已登录的用户账号
    * 
    * @return 已登录的用户账号
    */
    public static String getUserPhoneNo(Activity curActivity)
    {
        SharedPreferences userInfo = curActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Returns "" if no account is stored.
        return userInfo.getString("phoneno", "");
    }

    /**  获取已登录的用户性别
     * 
     * @return 已登录的用户性别
     */
    public static String getUserSex(Activity curActivity)
    {
        SharedPreferences userInfo = curActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Sex is kept as whatever string the login data or setUserSex supplied, with "" when
        // absent.
        return userInfo.getString("sex", "");
    }

    /** 设置用户性别
     * @param strSex
     *            用户性别
     */
    public static void setUserSex(Activity curActivity, String strSex)
    {
        SharedPreferences userInfo = curActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        // Only the sex key changes.
        editor.putString("sex", strSex);
        editor.commit();
    }
    
    /**  获取已登录的用户头像
    * 
    * @return 已登录的用户头像
    */
    public static String getUserHead(Activity curActivity)
    {
        SharedPreferences userInfo = curActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Returns "" when no head image path has been stored.
        return userInfo.getString("headimage", "");
    }

    /**  获取已登录的用户二维码信息
     * 
     * @return 已登录的用户二维码信息
     */
    public static String getUserQrCode(Activity curActivity)
    {
        SharedPreferences userInfo = curActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Returns "" when no QR code value has been stored.
        return userInfo.getString("qrcode", "");
    }
    
    /**
     * 显示对话框
     * 
     * @param strMessage
     *            显示内容
     * @param context
     *            上下文
     */
    public static void dialog(String strMessage, Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With setCancelable(false), the Back key does not dismiss the dialog; only the "确认"
        // button closes it.
        builder.setMessage(strMessage)
               .setCancelable(false)
               .setPositiveButton("确认", new DialogInterface.OnClickListener()
               {
                   @Override
                   public void onClick(DialogInterface dialog, int id)
                   {
                       dialog.dismiss();
                   }
               });
        AlertDialog alert = builder.create();
        // show() needs a context that can host a window, such as an Activity; an application
        // context is not enough.
        alert.show();
    }
    
    /**
     * 读配置文件,获取配置信息
     * @return   配置信息
     */
    public static Properties getNetConfigProperties()
    {
        Properties props = new Properties();
        // The file is read from the classpath root on every call; nothing is cached.
        InputStream in = CommonUtil.class.getResourceAsStream("/netconfig.properties");
        try
        {
            props.load(in);
            in.close();
        }
        catch (IOException e)
        {
            // On an IOException, the returned Properties holds only the entries loaded before the
            // failure, possibly none.
            e.printStackTrace();  
        }
        return props;
    }
    
    /**
     * 获得API基本URL
     */
    public static String getAPIURL()
    {
        // This repeats the same load as getNetConfigProperties and then reads the "URL" key.
        Properties props = new Properties();
        InputStream in = CommonUtil.class.getResourceAsStream("/netconfig.properties");
        String strURL = "";
        try
        {
            props.load(in);   
            in.close();
            // getProperty returns null when "URL" is absent, so callers may receive null rather
            // than "".
            strURL = props.getProperty ("URL");
        }
        catch (IOException e)
        {
            e.printStackTrace();  
        }
        // "" is returned only when loading throws an IOException.
        return strURL;
    }
    
    /**
     * 获得WEB跳转的基本URL
     */
    public static String getWebBaseURL()
    {
        Properties props = new Properties();
        InputStream in = CommonUtil.class.getResourceAsStream("/netconfig.properties");
        String strURL = "";
        try
        {
            props.load(in);   
            in.close();
            // Reads "WebBaseURL", with the same null-versus-"" outcomes as getAPIURL.
            strURL = props.getProperty ("WebBaseURL");
        }
        catch (IOException e)
        {
            e.printStackTrace();  
        }
        return strURL;
    }

    /**
     * Returns null for an empty array. Otherwise it returns BitmapFactory's result, which is also
     * null when the bytes are not a decodable image.
     */
    public static Bitmap Bytes2Bitmap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        else {
            return null;
        }
    }
    

    /**
     * Base64.DEFAULT tolerates line breaks in the input; malformed Base64 throws
     * IllegalArgumentException. The resulting bytes can be passed to Bytes2Bitmap.
     */
    public static byte[] BASE64decode(String base64Content) {
        return Base64.decode(base64Content, Base64.DEFAULT);
    }
    
    
}
