package com.zallatra.widget.gridpasswordview;

/**
 * Package-private, so only classes in this package can implement it. Its listener type is nested
 * in GridPasswordView.
 */
interface PasswordView {
    /**
     * 清除密码
     */
    void clearPassword();


    /**
     * 设置密码监听
     *
     * @param onPasswordChangedListener 密码变化的监听
     */
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

    /**
     * 设置密码类型
     *
     * @param passwordType 密码类型
     */
    void setPasswordType(PasswordType passwordType);


    /**
     * 获取输入的文字
     *
     * @return 用户输入的文字
     */
    String getPassWord();

    /**
     * @param password 用户输入的文字
     */
    void setPassword(String password);


    /**
     * 切换密码可见
     */
    void togglePasswordVisibility();

    /**
     * 设置密码是否可见
     */
    void setPasswordVisibility(boolean visibility);
}
