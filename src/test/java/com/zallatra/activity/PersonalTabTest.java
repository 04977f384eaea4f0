/*
 * Exercises the 我的 tab and the screens it opens. Each test starts from a freshly registered user,
 * logged in through LoginActivity, with the main board switched to that tab. open clicks an entry
 * on the main board and follows the screen it starts, and backToMe pauses and resumes the board so
 * the tab shows changes made elsewhere. The tests check both what the screens show and, through
 * the network operation classes, what the server now holds.
 */
package com.zallatra.activity;

import static com.zallatra.activity.InteractionTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.zallatra.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallatra.TestSupport;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.RequestNetworkOperation;
import com.zallatra.network.ServiceNetworkOperation;
import com.zallatra.network.UserNetworkOperation;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {
    /**
     * Kept so that backToMe can pause and resume this same MainBoardActivity.
     */
    private ActivityController<MainBoardActivity> controller;
    private MainBoardActivity main;
    private String phone;

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Before
    public void loggedInOnMeTab() {
        controller = Robolectric.buildActivity(MainBoardActivity.class).setup();
        main = controller.get();
        phone = TestSupport.newPhone();
        TestSupport.register(phone, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_name, phone);
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.ll_submit).performClick();
        // The login screen finishes only after a successful login, so waiting for isFinishing
        // marks the login as stored.
        TestSupport.waitFor(login::isFinishing);
        ((RadioButton) main.findViewById(R.id.rbMe)).setChecked(true);
        TestSupport.settle();
    }

    private String shown(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T open(int entry, Class<T> screen) {
        main.findViewById(entry).performClick();
        return TestSupport.follow(main, screen);
    }

    private void backToMe() {
        controller.pause().resume();
    }

    @Test
    public void profileShowsLoginAndChangesSexAndAvatar() {
        // A new account shows its phone as the name and "男" as the sex.
        assertEquals(phone + " 男", shown(R.id.tvName) + " " + shown(R.id.tvSex));
        UserInfoActivity info = open(R.id.rlUserInfo, UserInfoActivity.class);
        assertNotNull(((ImageView) info.findViewById(R.id.imgView)).getDrawable());

        info.findViewById(R.id.llSex).performClick();
        // Item 1 of the sex dialog sets "女".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", ((TextView) info.findViewById(R.id.tvSex)).getText().toString());

        info.findViewById(R.id.llHead).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        // Item 0 of the head dialog starts the camera. Answering with a 40×40 bitmap uploads it,
        // and the head becomes the URL the server returns.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        assertTrue(CommonUtil.getUserHead(info).startsWith("http://localhost:18089/image/"));

        backToMe();
        assertEquals("女", shown(R.id.tvSex));
        // Logging out and back in reads sex and head from the server, so both must have been saved
        // there, not only on the device.
        CommonUtil.setLogoutInfo(main);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_name, phone);
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.ll_submit).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertEquals("女", CommonUtil.getUserSex(login));
        assertTrue(CommonUtil.getUserHead(login).startsWith("http://localhost:18089/image/"));
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        PersonalMySettingActivity settings = open(R.id.llMySetting, PersonalMySettingActivity.class);
        settings.findViewById(R.id.llChangePassword).performClick();
        ChangePasswordActivity change = TestSupport.follow(settings, ChangePasswordActivity.class);
        // With every field empty, the old password is checked first.
        change.findViewById(R.id.ll_submit).performClick();
        assertEquals("原密码不能为空", ShadowToast.getTextOfLatestToast());
        type(change, R.id.etOldPassword, "wrong-1");
        type(change, R.id.etNewPassword, "newpass2");
        change.findViewById(R.id.ll_submit).performClick();
        // A wrong old password is refused and the screen stays open.
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        // The new password is still typed from before; only the old one is corrected.
        type(change, R.id.etOldPassword, "secret1");
        change.findViewById(R.id.ll_submit).performClick();
        assertTrue(change.isFinishing());
        assertTrue(new UserNetworkOperation().postLogin(phone, "newpass2", new StringBuffer(), new StringBuffer()));
    }

    @Test
    public void logoutClearsLoginAndServerRefusesTheOldToken() {
        // The token is read before logout, so it can be tried against the server afterwards.
        String token = CommonUtil.getUserToken(main);
        PersonalMySettingActivity settings = open(R.id.llMySetting, PersonalMySettingActivity.class);
        settings.findViewById(R.id.llExit).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(CommonUtil.isLogin(main));
        // The server no longer accepts the old token: the user's service list comes back null.
        assertNull(new ServiceNetworkOperation().getHLMyService(token));
        backToMe();
        assertEquals("", shown(R.id.tvName));
        // Once logged out, llMyRequest leads to LoginActivity instead of the request list.
        assertEquals(LoginActivity.class, open(R.id.llMyRequest, LoginActivity.class).getClass());
    }

    @Test
    public void myServicesAndRequestsListWhatThisUserSent() {
        String token = CommonUtil.getUserToken(main);
        // One request of each kind is sent straight through the API with this user's token.
        new ServiceNetworkOperation().postCarMoveRequest("黑C10101", "小型汽车", "林海路", "", token, new StringBuffer());
        new RequestNetworkOperation().postNewResidenceRegistration("孙八", "231083199101010066", phone, "长征路",
                "海林中学", "", "", token, new StringBuffer());

        PersonalMyPublishActivity services = open(R.id.llMyJBReport, PersonalMyPublishActivity.class);
        ListView serviceList = ((PullToRefreshListView) services.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // One row plus the pull header and footer gives a count of 3, and the row sits at position
        // 1.
        TestSupport.waitFor(() -> serviceList.getCount() == 1 + 2);
        assertEquals("黑C10101", ((Map<?, ?>) serviceList.getItemAtPosition(1)).get("title"));

        PersonalMyRequestActivity requests = open(R.id.llMyRequest, PersonalMyRequestActivity.class);
        ListView requestList = ((PullToRefreshListView) requests.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestSupport.waitFor(() -> requestList.getCount() == 1 + 2);
        // The title ends with the applicant name that was sent.
        assertEquals("个人居住登记 - 孙八", ((Map<?, ?>) requestList.getItemAtPosition(1)).get("title"));
        // No toast was shown at any point in this test, the setup included.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
