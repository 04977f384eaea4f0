/*
 * Walks the login, registration and password-reset screens through their UI against the test
 * server, and checks what each one stores and which screen it starts next. started waits until an
 * activity start is recorded and then consumes it, so repeated calls return the starts in order.
 * Registration and reset share one path: a code is sent, typed into ValidateActivity's grid, and
 * ResetPasswordActivity sets the password and logs the user in. In the register test, the target
 * given to LoginActivity in "activityNext" is the screen that reset finally starts.
 */
package com.zallatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.zallatra.R;
import com.zallatra.TestSupport;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.UserNetworkOperation;
import com.zallatra.widget.gridpasswordview.GridPasswordView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent started(Activity from) {
        // peekNextStartedActivity leaves the start in place, while getNextStartedActivity removes
        // it, so a second call waits for a further start.
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void gatedEntryLogsInThenOpensItsScreenAndBindsPush() {
        MainBoardActivity main = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rbAddress)).setChecked(true);
        // While no one is logged in, tapping txtFangYing on the 互动 tab leads to LoginActivity
        // first.
        main.findViewById(R.id.txtFangYing).performClick();
        LoginActivity login = TestSupport.follow(main, LoginActivity.class);

        type(login, R.id.et_login_name, "13945300000");
        type(login, R.id.et_password, "staff123");
        login.findViewById(R.id.ll_submit).performClick();

        // After a successful login, the gated screen InteractionNewActivity is started and the
        // login screen finishes.
        assertEquals(InteractionNewActivity.class.getName(), started(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(CommonUtil.isLogin(login));
        assertEquals("13945300000", CommonUtil.getUserPhoneNo(login));
        // The push registration id is copied into the "userinfo" preferences under "jpushId".
        assertEquals(JPushInterface.getRegistrationID(login),
                login.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("jpushId", ""));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStoresNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_name, "13945300000");
        type(login, R.id.et_password, "wrong-password");
        login.findViewById(R.id.ll_submit).performClick();

        // The toast carries the server's own message. waitFor polls until it appears.
        TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!CommonUtil.isLogin(login) && !login.isFinishing());
    }

    @Test
    public void registerWithTheSentCodeLeavesUserLoggedIn() {
        String phone = TestSupport.newPhone();
        // "activityNext" names the screen to open after login. The assertion further down checks
        // that it is still honoured after register, validate and reset.
        Intent gated = new Intent().putExtra("activityNext", CommonUtil.m_iInteractionMyActivity);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gated).setup().get();
        login.findViewById(R.id.tvRegister).performClick();
        // Item 0 of the dialog that tvRegister opens leads to RegisterActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        RegisterActivity register = TestSupport.follow(login, RegisterActivity.class);

        type(register, R.id.et_mobile, phone);
        register.findViewById(R.id.ll_submit).performClick();
        Intent toValidate = started(register);
        // ValidateActivity is built from the captured intent, so the extras that RegisterActivity
        // put there, such as the phone, reach it.
        ValidateActivity validate = Robolectric.buildActivity(ValidateActivity.class, toValidate).setup().get();
        ((GridPasswordView) validate.findViewById(R.id.gpv_textVisiblePassword)).setPassword(TestSupport.lastCode(phone));

        // Filling the grid with the latest code starts ResetPasswordActivity right away, so this
        // start is read without waiting; it carries the code and the phone.
        Intent toReset = shadowOf(validate).getNextStartedActivity();
        assertEquals(TestSupport.lastCode(phone), toReset.getStringExtra("code"));
        assertEquals(phone, toReset.getStringExtra("phone"));
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, toReset).setup().get();
        type(reset, R.id.et_new, "secret1");
        type(reset, R.id.et_again, "secret1");
        reset.findViewById(R.id.ll_submit).performClick();

        assertEquals(InteractionMyActivity.class.getName(), started(reset).getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertEquals(phone, CommonUtil.getUserPhoneNo(reset));
        assertTrue(CommonUtil.isLogin(reset));
        // Reset finishes with RESULT_OK, and passing that result back to validate makes validate
        // finish as well.
        shadowOf(validate).receiveResult(toReset, Activity.RESULT_OK, null);
        assertTrue(validate.isFinishing());
    }

    @Test
    public void forgottenPasswordResetWithItsCodeThenLogsInWithTheNewOne() {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "oldpass1");
        String registerCode = TestSupport.lastCode(phone);
        SendValidateActivity send = Robolectric.buildActivity(SendValidateActivity.class).setup().get();
        type(send, R.id.et_mobile, phone);
        send.findViewById(R.id.ll_submit).performClick();
        ValidateActivity validate = TestSupport.follow(send, ValidateActivity.class);
        // Registering already sent a code, so the wait lasts until a newer one exists; otherwise
        // the grid would get the registration code.
        TestSupport.waitFor(() -> !registerCode.equals(TestSupport.lastCode(phone)));
        ((GridPasswordView) validate.findViewById(R.id.gpv_textVisiblePassword)).setPassword(TestSupport.lastCode(phone));

        ResetPasswordActivity reset = TestSupport.follow(validate, ResetPasswordActivity.class);
        type(reset, R.id.et_new, "newpass1");
        type(reset, R.id.et_again, "newpass1");
        reset.findViewById(R.id.ll_submit).performClick();
        assertTrue(CommonUtil.isLogin(reset));

        StringBuffer desc = new StringBuffer();
        // Only the new password logs in now. The message buffer is shared by both calls.
        assertTrue(new UserNetworkOperation().postLogin(phone, "newpass1", new StringBuffer(), desc));
        assertTrue(!new UserNetworkOperation().postLogin(phone, "oldpass1", new StringBuffer(), desc));
    }

    @Test
    public void emptyOrMalformedPhoneIsRefusedBeforeAnyRequest() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.ll_submit).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Seven digits are refused before any request is made.
        type(register, R.id.et_mobile, "1380000");
        register.findViewById(R.id.ll_submit).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        SendValidateActivity send = Robolectric.buildActivity(SendValidateActivity.class).setup().get();
        // Eleven digits are still refused by the format check.
        type(send, R.id.et_mobile, "12345678901");
        send.findViewById(R.id.ll_submit).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // settle runs any pending work first, so a late start would be caught; neither screen
        // started one.
        TestSupport.settle();
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(shadowOf(send).getNextStartedActivity());
    }
}
