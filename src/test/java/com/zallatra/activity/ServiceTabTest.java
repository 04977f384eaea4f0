/*
 * Drives the service tab of MainBoardActivity under Robolectric against the server TestSupport
 * starts for the class. Each test clicks an entry, takes the screen that click opens from open(),
 * and fills its fields with the InteractionTest helpers. It then checks what the screen shows, or
 * what the network classes fetch back with the token CommonUtil keeps for main. Tests that store
 * records call login() first, which registers and logs in a phone from TestSupport.newPhone with
 * password secret1.
 */
package com.zallatra.activity;

import static com.zallatra.activity.InteractionTest.submit;
import static com.zallatra.activity.InteractionTest.takePhoto;
import static com.zallatra.activity.InteractionTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.TestSupport;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.RequestNetworkOperation;
import com.zallatra.network.ServiceNetworkOperation;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest {
    private MainBoardActivity main;
    private String phone;

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Before
    public void serviceTab() {
        // setup() takes the activity through create, start and resume. Checking rbFind then
        // switches MainBoardActivity to the tab whose entries the tests click, and
        // TestSupport.settle runs before any test begins clicking.
        main = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rbFind)).setChecked(true);
        TestSupport.settle();
    }

    private void login() {
        phone = TestSupport.newPhone();
        TestSupport.register(phone, "secret1");
        TestSupport.login(main, phone, "secret1");
    }

    /**
     * Clicks the entry view by id inside main and lets TestSupport.follow give back the activity
     * of class screen that the click opened. Passing LoginActivity lets a test see where an entry
     * redirects when no one is logged in.
     */
    private <T extends Activity> T open(int entry, Class<T> screen) {
        main.findViewById(entry).performClick();
        return TestSupport.follow(main, screen);
    }

    private static String shown(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        // Any visibility but VISIBLE, whether INVISIBLE or GONE, reads as "(hidden)", so a test
        // can tell a hidden field from one shown empty. The view is cast to TextView, so the id
        // must name one.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "(hidden)";
    }

    private Dialog lookUp(DianHuaFangZhaPianActivity screen, String number) {
        type(screen, R.id.editText1, number);
        // The latest dialog before the click is the baseline. The assertSame just after the click
        // checks that no new dialog came up during the click itself, and the wait ends once any
        // other dialog has become the latest, which is the one returned.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.ll_submit).performClick();
        assertSame(before, ShadowDialog.getLatestDialog()); // the screen goes on while the number is looked up
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void phoneLookupShowsAreaAndFraudRecords() {
        DianHuaFangZhaPianActivity screen = open(R.id.llDianHuaFanZhaPian, DianHuaFangZhaPianActivity.class);
        Dialog dialog = lookUp(screen, "13904531111");
        assertEquals("有诈骗记录", shown(dialog, R.id.tvIsdefraud));
        assertEquals("黑龙江 牡丹江", shown(dialog, R.id.tvProvince) + " " + shown(dialog, R.id.tvCity));
        assertEquals("该号码被举报诈骗5次", shown(dialog, R.id.tvCountdesc));

        // lookUp takes this dialog, still the latest, as its baseline, so the next result is
        // recognised as the next Dialog object to appear rather than by its contents.
        dialog.findViewById(R.id.positiveButton).performClick();
        dialog = lookUp(screen, "13045321234");
        assertEquals("无诈骗记录", shown(dialog, R.id.tvIsdefraud));
        assertEquals("黑龙江 海林", shown(dialog, R.id.tvProvince) + " " + shown(dialog, R.id.tvCity));
        assertEquals("(hidden)", shown(dialog, R.id.tvCountdesc));
    }

    @Test
    public void violationLookupNeedsLoginAndListsRecordedViolations() {
        // Before login() this entry opens LoginActivity instead, carrying the target screen in the
        // activityNext extra. getIntExtra gives 0 here if that extra is missing.
        assertEquals(CommonUtil.m_iWeiZhangChaXunActivity,
                open(R.id.llWeiZhang, LoginActivity.class).getIntent().getIntExtra("activityNext", 0));
        login();
        WeiZhangChaXunActivity screen = open(R.id.llWeiZhang, WeiZhangChaXunActivity.class);
        assertEquals("警告: 请填写号牌号码和车架号!", submit(screen));
        type(screen, R.id.etHphm, "黑C 12345"); // the space reaches the server, which knows no such plate
        type(screen, R.id.etClassno, "678901");
        screen.findViewById(R.id.ll_submit).performClick();
        // The reply arrives later, so the test waits until the latest dialog is an AlertDialog
        // showing the no-record message.
        TestSupport.waitFor(() -> "没有违章记录".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));

        type(screen, R.id.etHphm, "黑C12345");
        type(screen, R.id.etClassno, "678901");
        screen.findViewById(R.id.ll_submit).performClick();
        ListView list = screen.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getCount() == 2);
        assertEquals("共扣9分", ((TextView) screen.findViewById(R.id.tvTotalFen)).getText().toString());
        assertEquals("罚款300元", ((TextView) screen.findViewById(R.id.tvTotalMoney)).getText().toString());
        assertEquals("闯红灯", ((Map<?, ?>) list.getItemAtPosition(0)).get("act"));
    }

    @Test
    public void tipOffWithPhotoIsStoredForTheUser() {
        login();
        XianSuoJuBaoActivity form = open(R.id.llXianSuoJuBao, XianSuoJuBaoActivity.class);
        type(form, R.id.title, "可疑人员");
        type(form, R.id.etContent, "夜间有人撬锁");
        type(form, R.id.etAddress, "新华街3号");
        takePhoto(form);
        assertEquals("成功: 举报已提交，请等待工作人员处理！", submit(form));
        // The test asks for the user's tip-off reports with the token saved in main, instead of
        // reading a screen. With a newly registered user, row 0 is the report just submitted, and
        // image0 being an http address shows the photo from takePhoto was uploaded with it.
        ArrayList<Map<String, Object>> mine = new ServiceNetworkOperation().getHLMyJBReport(CommonUtil.getUserToken(main));
        assertEquals("可疑人员", mine.get(0).get("title"));
        assertTrue(String.valueOf(mine.get(0).get("image0")).startsWith("http"));
    }

    @Test
    public void moveCarRequestIsStoredForTheUser() {
        login();
        BianJieNuoCheActivity form = open(R.id.llBianJieNuoChe, BianJieNuoCheActivity.class);
        ((Spinner) form.findViewById(R.id.spinner1)).setSelection(3);
        type(form, R.id.etHphm, "黑C88888");
        type(form, R.id.etAddress, "东兴街");
        assertEquals("成功: 挪车请求已提交，请等待工作人员处理！", submit(form));
        Map<String, Object> request = new ServiceNetworkOperation().getHLMyService(CommonUtil.getUserToken(main)).get(0);
        assertEquals("边界挪车 黑C88888", request.get("service_type") + " " + request.get("title"));
    }

    @Test
    public void residenceAndRentalRegistrationsAreStoredAndEmptyFieldsSendNothing() {
        login();
        GeRenJuZhuActivity residence = open(R.id.btnGeRenJuZhu, GeRenJuZhuActivity.class);
        type(residence, R.id.edtName, "张三");
        // Only the name is filled, so the form refuses. The user's request list then coming back
        // null shows that the refusal sent nothing.
        assertEquals("警告: 信息填写不全!", submit(residence));
        assertNull(new RequestNetworkOperation().getHLMyRequest(CommonUtil.getUserToken(main)));
        type(residence, R.id.edtID, "231083199001010011");
        type(residence, R.id.edtAddress, "长征路5号");
        type(residence, R.id.edtCompany, "海林林业局");
        assertEquals("成功: 请求已经成功发送，请等待工作人员处理！", submit(residence));

        JuZhuFangWuChuZuActivity rental = open(R.id.btnJuZhuFangWuChuZu, JuZhuFangWuChuZuActivity.class);
        type(rental, R.id.edtName, "李四");
        type(rental, R.id.edtID, "231083198502020022");
        type(rental, R.id.edtAddress, "林海路8号");
        type(rental, R.id.edtCompany, "个体");
        assertEquals("成功: 请求已经成功发送，请等待工作人员处理！", submit(rental));
        // Both forms were accepted. The rental registration, submitted last, is at index 0 and the
        // residence one follows; each is titled with its kind and the applicant's name.
        ArrayList<Map<String, Object>> requests = new RequestNetworkOperation().getHLMyRequest(CommonUtil.getUserToken(main));
        assertEquals("居住房屋出租备案 - 李四", requests.get(0).get("title"));
        assertEquals("个人居住登记 - 张三", requests.get(1).get("title"));
    }
}
