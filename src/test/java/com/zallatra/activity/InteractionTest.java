package com.zallatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.zallatra.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallatra.TestSupport;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.QuestionNetworkOperation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InteractionTest {
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Adds a photo as the camera hands it back. */
    static void takePhoto(Activity form) {
        form.findViewById(R.id.imageButton1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, photo);
    }

    /** Presses the form's submit and returns the dialog it answers with. */
    static String submit(Activity form) {
        form.findViewById(R.id.ll_submit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    static String ask(Activity asker, String content, boolean withPhoto) {
        InteractionNewActivity form = Robolectric.buildActivity(InteractionNewActivity.class).setup().get();
        CommonUtil.setLoginInfo(form, CommonUtil.getUserPhoneNo(asker), CommonUtil.getUserToken(asker));
        type(form, R.id.etContent, content);
        type(form, R.id.etAddress, "海林市长征路1号");
        if (withPhoto)
            takePhoto(form);
        return submit(form);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> row(ListView list, int pos) {
        return (Map<String, Object>) list.getAdapter().getItem(pos);
    }

    static int find(ListView list, String content) {
        for (int pos = 1; pos < list.getAdapter().getCount(); pos++)
            if (list.getAdapter().getItem(pos) instanceof Map && content.equals(row(list, pos).get("title")))
                return pos;
        return -1;
    }

    @Test
    public void newQuestionWithPhotoShowsInTodayListAndDetail() {
        MainBoardActivity main = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "secret1");
        TestSupport.login(main, phone, "secret1");
        String content = "路灯不亮 " + phone;
        ask(main, "垃圾未清运 " + phone, false);
        ((RadioButton) main.findViewById(R.id.rbAddress)).setChecked(true);
        TestSupport.settle();
        PullToRefreshListView ptr = main.findViewById(R.id.pull_refresh_list);
        ListView list = ptr.getRefreshableView();
        TestSupport.waitFor(() -> find(list, "垃圾未清运 " + phone) == 1);

        // The new question takes the first row, whose view showed a question without pictures.
        assertEquals("成功: 问题已提交，请等待工作人员处理！", ask(main, content, true));
        TestSupport.refresh(ptr);
        TestSupport.waitFor(() -> find(list, content) == 1 && TestSupport.texts(list.getChildAt(1)).contains(content));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.image0).getVisibility());
        int pos = find(list, content);
        assertTrue(String.valueOf(row(list, pos).get("image0")).startsWith("http"));
        assertEquals("", row(list, pos).get("image1"));

        list.performItemClick(list, pos, pos);
        InteractionDetailActivity detail = TestSupport.follow(main, InteractionDetailActivity.class);
        assertEquals(content, ((TextView) detail.findViewById(R.id.tvcontent)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image0).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.image1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.llReplyAll).getVisibility());
        detail.findViewById(R.id.image0).performClick();
        ImageShowerActivity shower = TestSupport.follow(detail, ImageShowerActivity.class);
        assertEquals(row(list, pos).get("image0"), shower.getIntent().getStringExtra("ImageUrl"));
    }

    @Test
    public void emptyQuestionIsRefusedBeforeAnyRequest() {
        InteractionNewActivity form = Robolectric.buildActivity(InteractionNewActivity.class).setup().get();
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "secret1");
        TestSupport.login(form, phone, "secret1");
        type(form, R.id.etAddress, "海林市");
        assertEquals("警告: 请填写问题内容!", submit(form));
        assertFalse(form.isFinishing());
        assertEquals(null, new QuestionNetworkOperation().getHLMyQuestions(CommonUtil.getUserToken(form)));
    }

    @Test
    public void staffReplySolvesQuestionAndAskerRatesItOnce() {
        Activity asker = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "secret1");
        TestSupport.login(asker, phone, "secret1");
        String content = "井盖丢失 " + phone;
        ask(asker, content, false);

        InteractionMyWorkActivity work = Robolectric.buildActivity(InteractionMyWorkActivity.class).create().get();
        TestSupport.login(work, "13945300000", "staff123");
        work = Robolectric.buildActivity(InteractionMyWorkActivity.class).setup().get();
        ListView workList = ((PullToRefreshListView) work.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestSupport.waitFor(() -> find(workList, content) > 0);
        int pos = find(workList, content);
        workList.performItemClick(workList, pos, pos);
        InteractionDetailForWorkActivity workDetail = TestSupport.follow(work, InteractionDetailForWorkActivity.class);
        assertEquals("请尽快核实处理", ((TextView) workDetail.findViewById(R.id.tvDispatchRemark)).getText().toString());
        workDetail.findViewById(R.id.ll_submit).performClick();
        WorkReplyActivity reply = TestSupport.follow(workDetail, WorkReplyActivity.class);
        type(reply, R.id.etReply, "已更换新井盖");
        ((CheckBox) reply.findViewById(R.id.ivCheck)).setChecked(true);
        takePhoto(reply);
        assertEquals("成功: 回复成功！", submit(reply));

        ArrayList<Map<String, Object>> finished = new QuestionNetworkOperation().getHLQuestions(0, 2);
        assertTrue(finished.stream().anyMatch(q -> content.equals(q.get("title")) && "已结案".equals(q.get("status"))));

        InteractionMyActivity mine = Robolectric.buildActivity(InteractionMyActivity.class).create().get();
        TestSupport.login(mine, phone, "secret1");
        mine = Robolectric.buildActivity(InteractionMyActivity.class).setup().get();
        ListView myList = ((PullToRefreshListView) mine.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestSupport.waitFor(() -> find(myList, content) > 0);
        myList.performItemClick(myList, find(myList, content), 0);
        InteractionDetailMyActivity myDetail = TestSupport.follow(mine, InteractionDetailMyActivity.class);
        ListView replies = myDetail.findViewById(R.id.list);
        assertEquals("已更换新井盖", row(replies, 0).get("content"));
        assertEquals("海林市公安局", row(replies, 0).get("department"));
        TextView rateButton = myDetail.findViewById(R.id.tvBtn);
        assertEquals("评价", rateButton.getText().toString());
        rateButton.performClick();

        InteractionRateMyActivity rate = TestSupport.follow(myDetail, InteractionRateMyActivity.class);
        ((RatingBar) rate.findViewById(R.id.ivCheck0)).setRating(4);
        assertEquals("成功: 评价成功，谢谢！", submit(rate));
        assertEquals("失败: 该问题已评价", submit(rate));
    }

    @Test
    public void allQuestionsPageByTen() {
        Activity asker = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "secret1");
        TestSupport.login(asker, phone, "secret1");
        for (int i = 0; i < 11; i++)
            new QuestionNetworkOperation().postNewQuestion("第" + i + "个问题 " + phone, "", "", "", "", "",
                    CommonUtil.getUserToken(asker), new StringBuffer());
        MainBoardActivity main = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rbAddress)).setChecked(true);
        TestSupport.settle();
        main.findViewById(R.id.textView2).performClick();
        PullToRefreshListView ptr = main.findViewById(R.id.pull_refresh_list);
        ListView list = ptr.getRefreshableView();
        TestSupport.waitFor(() -> find(list, "第10个问题 " + phone) > 0);
        assertEquals(10 + 2, list.getAdapter().getCount()); // a page and the pull header and footer
        assertEquals(-1, find(list, "第0个问题 " + phone));
        TestSupport.loadMore(ptr);
        TestSupport.waitFor(() -> find(list, "第0个问题 " + phone) > 0);
        TestSupport.refresh(ptr);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 10 + 2);
    }
}
