/*
 * Checks whether a string is an 11-digit mobile number starting with 13, 15, 17 or 18.
 */
package com.zallatra.comm;

import android.text.TextUtils;

/**
 * 手机处理类
 */
public class MobileUtil {
    /**
     * 验证手机号码格式
     */
    public static boolean isMobileNO(String mobileNums) {
        String telRegex = "[1][3578]\\d{9}";// "[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null or empty input returns false before matching.
        if (TextUtils.isEmpty(mobileNums)) {
            return false;
        }
        else {
            return mobileNums.matches(telRegex);
        }
    } 
}
