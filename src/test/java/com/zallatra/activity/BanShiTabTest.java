/*
 * Exercises the 办事 tab of MainBoardActivity against the local API server: the entry list, a login
 * step before one department page, and three registration forms submitted by a freshly registered
 * user. Each test builds a new main activity and reaches a screen by clicking a row, then starting
 * whatever activity the click asked for. Stored requests are checked by reading the user's request
 * list back over the network, and date fields are filled through the wheel dialog, so LoopView
 * scrolling is driven as well.
 */
package com.zallatra.activity;

import static com.zallatra.activity.InteractionTest.submit;
import static com.zallatra.activity.InteractionTest.takePhoto;
import static com.zallatra.activity.InteractionTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.TestSupport;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.RequestNetworkOperation;
import com.zallatra.widget.pickerview.LoopView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BanShiTabTest {
    private MainBoardActivity main;
    private ListView entries;

    @BeforeClass
    public static void server() {
        // Started once for the class; it also captures printed output, which is where verify codes
        // are read from.
        TestSupport.startServer();
    }

    @Before
    public void banShiTab() {
        main = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rbBanShi)).setChecked(true);
        // Lets the tab switch's background work run before the list is looked up.
        TestSupport.settle();
        entries = main.findViewById(R.id.list);
        // Waits until all six entries are listed; the tests open rows 0 to 4.
        TestSupport.waitFor(() -> entries.getCount() == 3 + 3);
    }

    private void login() {
        // A new phone number each time, so registration never meets a user from an earlier test.
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "secret1");
        TestSupport.login(main, phone, "secret1");
    }

    private <T extends Activity> T open(int row, Class<T> screen) {
        // The row serves as both position and id.
        entries.performItemClick(entries, row, row);
        // Fails unless the click started exactly this screen.
        return TestSupport.follow(main, screen);
    }

    /** Picks the date on the wheels: the day wheel is turned to the 5th. */
    private void pickDate(Activity form, int field) {
        form.findViewById(field).performClick();
        // The most recently shown dialog is taken as the picker just opened by the click.
        Dialog picker = ShadowDialog.getLatestDialog();
        LoopView days = picker.findViewById(R.id.j_options3);
        // scrollToItem moves the wheel on a timer, so the selection is awaited rather than read at
        // once.
        days.scrollToItem(4);
        TestSupport.waitFor(() -> days.getCurrentItem() == 4);
        picker.findViewById(R.id.j_btnSubmit).performClick();
        Calendar today = Calendar.getInstance();
        // Year and month are today's because those wheels keep their preset positions; day index 4
        // is the 5th.
        String expected = String.format("%04d-%02d-05", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
        assertEquals(expected, ((TextView) form.findViewById(field)).getText().toString());
    }

    private Map<String, Object> lastRequest() {
        // getHLMyRequest returns null when the user has no requests, which the hotel test relies
        // on.
        return new RequestNetworkOperation().getHLMyRequest(CommonUtil.getUserToken(main)).get(0);
    }

    @Test
    public void departmentListsItsProceduresAndOpensTheirPages() {
        // This row requires a login; LoginActivity carries m_iServiceOtherActivity to say where to
        // go once logged in.
        LoginActivity login = open(4, LoginActivity.class);
        assertEquals(CommonUtil.m_iServiceOtherActivity, login.getIntent().getIntExtra("activityNext", 0));
        type(login, R.id.et_login_name, "13945300000");
        type(login, R.id.et_password, "staff123");
        login.findViewById(R.id.ll_submit).performClick();
        // Login runs in the background; waits until it has started the next activity.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        BanShiOtherActivity afterLogin = TestSupport.follow(login, BanShiOtherActivity.class);
        assertEquals("市场管理局", ((TextView) afterLogin.findViewById(R.id.tvTitle)).getText().toString());
        ListView procedures = afterLogin.findViewById(R.id.lvbanshi);
        TestSupport.waitFor(() -> procedures.getCount() == 1);

        // Row 3 opens BanShiOtherActivity straight away, with no login screen in between.
        BanShiOtherActivity other = open(3, BanShiOtherActivity.class);
        assertEquals("公安局", ((TextView) other.findViewById(R.id.tvTitle)).getText().toString());
        ListView list = other.findViewById(R.id.lvbanshi);
        TestSupport.waitFor(() -> list.getCount() == 2);
        list.performItemClick(list, 1, 1);
        Intent page = shadowOf(other).getNextStartedActivity();
        // The second procedure opens as an ACTION_VIEW intent for a web page, not as an in-app
        // screen.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://localhost:18089/web/banshi/1002.html", page.getDataString());
    }

    @Test
    public void hotelRegistrationWithWheelDateIsStoredAndMissingFieldsSendNothing() {
        login();
        BanShiNoIDHotelRegistrationActivity form = open(0, BanShiNoIDHotelRegistrationActivity.class);
        type(form, R.id.edtHotelName, "林海旅馆");
        type(form, R.id.edtGuestName, "王五");
        type(form, R.id.edtID, "231083199203030033");
        // Without the date and photo the form refuses, and the still-null request list shows
        // nothing was sent.
        assertEquals("警告: 信息填写不全!", submit(form));
        assertNull(new RequestNetworkOperation().getHLMyRequest(CommonUtil.getUserToken(main)));
        pickDate(form, R.id.edtCheckingDate);
        takePhoto(form);
        assertEquals("成功: 登记已提交，请等待工作人员处理！", submit(form));
        // Stored titles take the form "<registration kind> - <name>".
        assertEquals("无证无房开旅馆登记 - 王五", lastRequest().get("title"));
    }

    @Test
    public void gasPurchaseRegistrationIsStored() {
        login();
        BanShiGasBuyRegistrationActivity form = open(1, BanShiGasBuyRegistrationActivity.class);
        type(form, R.id.edtGasStationName, "城东燃气站");
        type(form, R.id.edtBuyerName, "赵六");
        type(form, R.id.edtID, "231083198804040044");
        pickDate(form, R.id.edtBuyDate);
        assertEquals("成功: 登记已提交，请等待工作人员处理！", submit(form));
        assertEquals("燃气购销登记 - 赵六", lastRequest().get("title"));
    }

    @Test
    public void accountBookChangeIsStored() {
        login();
        BanShiAccountBookChangeActivity form = open(2, BanShiAccountBookChangeActivity.class);
        type(form, R.id.edtRequestName, "钱七");
        type(form, R.id.edtRequestIds, "231083197705050055");
        ((Spinner) form.findViewById(R.id.spinner1)).setSelection(1);
        type(form, R.id.edtValueBefore, "A001");
        type(form, R.id.edtValueAfter, "A002");
        assertEquals("成功: 登记已提交，请等待工作人员处理！", submit(form));
        assertEquals("帐本更换登记 - 钱七", lastRequest().get("title"));
    }
}
