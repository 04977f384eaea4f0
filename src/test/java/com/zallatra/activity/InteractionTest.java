/*
 * Drives the question screens end to end against the server that TestSupport starts. Residents
 * post questions through InteractionNewActivity, staff reply, and the asker rates the answer, with
 * the lists and detail screens checked after each step. The static helpers are shared by the
 * tests: ask copies an existing login into a fresh form, fills it in, can attach a camera photo
 * through takePhoto, and returns the text of the dialog that submit reads. find and row read list
 * adapters whose position 0 is the pull header. One test holds HttpOperation.object to see a
 * detail screen before its replies arrive, and assertRecycledRowShowsPhoto checks rebinding of a
 * reused row view. PersonalTabTest also imports type.
 */
package com.zallatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.zallatra.network.HttpOperation;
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
    /**
     * Runs once for the whole class, not once per test. Every test below sends real requests and
     * expects answers from this server.
     */
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /**
     * Package-private and static so that PersonalTabTest can import it. The id must belong to an
     * EditText, or the cast fails.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Adds a photo as the camera hands it back. */
    static void takePhoto(Activity form) {
        // Item 0 of the chooser dialog that the image button opens is the entry that starts the
        // camera for a result, and this helper relies on that order.
        form.findViewById(R.id.imageButton1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // getNextStartedActivityForResult consumes the recorded start, so each call must follow
        // exactly one image-button click.
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // Answering with the same intent lets Robolectric match the result to its pending request.
        // The 40×30 bitmap goes under "data", the extra in which Android's camera capture returns
        // its thumbnail.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, photo);
    }

    /** Presses the form's submit and returns the dialog it answers with. */
    static String submit(Activity form) {
        form.findViewById(R.id.ll_submit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Joins the title and the message with ": ", so a success reads like "成功: 回复成功！". A
        // ClassCastException on the line above means the latest dialog was not an AlertDialog.
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    /**
     * The question is posted as the asker, because setLoginInfo copies the asker's phone and token
     * into the new form. The address text is the same on every call; only the content and the
     * photo differ.
     */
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
        // The adapters hand back each question or reply as a Map with keys such as "title",
        // "image0" and "id". The cast to Map is still checked at runtime, so a non-map item throws
        // here, which is why find tests instanceof first.
        return (Map<String, Object>) list.getAdapter().getItem(pos);
    }

    /**
     * Starts at 1 to skip the pull header at position 0. Returns the first position whose "title"
     * equals content, or -1. A question that has just been posted at the top of the list gives 1.
     */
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
        // This photo-less question is posted only so that the view for row 1 gets bound to a
        // question without pictures. The question with a photo, content, is asked afterwards.
        ask(main, "垃圾未清运 " + phone, false);
        ((RadioButton) main.findViewById(R.id.rbAddress)).setChecked(true);
        TestSupport.settle();
        PullToRefreshListView ptr = main.findViewById(R.id.pull_refresh_list);
        ListView list = ptr.getRefreshableView();
        // Waits until the plain question is the newest row.
        TestSupport.waitFor(() -> find(list, "垃圾未清运 " + phone) == 1);

        // The new question takes the first row, whose view showed a question without pictures.
        assertEquals("成功: 问题已提交，请等待工作人员处理！", ask(main, content, true));
        // getChildAt counts views on screen, not adapter positions. While the list sits at its
        // top, child 1 is the view for position 1, so the wait below needs both the reloaded data
        // and the rebound view.
        TestSupport.refresh(ptr);
        TestSupport.waitFor(() -> find(list, content) == 1 && TestSupport.texts(list.getChildAt(1)).contains(content));
        // The reused view must now show image0, even though it last showed a question without
        // pictures.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.image0).getVisibility());
        int pos = find(list, content);
        // A single uploaded photo comes back as a URL in "image0" and leaves "image1" as the empty
        // string.
        assertTrue(String.valueOf(row(list, pos).get("image0")).startsWith("http"));
        assertEquals("", row(list, pos).get("image1"));

        main.findViewById(R.id.textView3).performClick(); // 已完成, then away to 服务 and back: 今日 shows
        ((RadioButton) main.findViewById(R.id.rbFind)).setChecked(true);
        TestSupport.settle();
        ((RadioButton) main.findViewById(R.id.rbAddress)).setChecked(true);
        TestSupport.settle();
        // The list view is looked up again after the tab switches. pos from the earlier list is
        // reused, so the question must still sit at the same position.
        ListView today = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        today.performItemClick(today, pos, pos);
        InteractionDetailActivity detail = TestSupport.follow(main, InteractionDetailActivity.class);
        assertEquals(content, ((TextView) detail.findViewById(R.id.tvcontent)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image0).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.image1).getVisibility());
        // The test expects the reply block to end up hidden for a question that has no replies.
        TestSupport.waitFor(() -> detail.findViewById(R.id.llReplyAll).getVisibility() == View.GONE);
        detail.findViewById(R.id.image0).performClick();
        ImageShowerActivity shower = TestSupport.follow(detail, ImageShowerActivity.class);
        // The image viewer gets the same URL that the list row holds, passed in the "ImageUrl"
        // extra.
        assertEquals(row(today, pos).get("image0"), shower.getIntent().getStringExtra("ImageUrl"));
    }

    @Test
    public void emptyQuestionIsRefusedBeforeAnyRequest() {
        InteractionNewActivity form = Robolectric.buildActivity(InteractionNewActivity.class).setup().get();
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "secret1");
        TestSupport.login(form, phone, "secret1");
        type(form, R.id.etAddress, "海林市");
        // Empty content is caught on the form: a warning dialog appears and the form stays open.
        assertEquals("警告: 请填写问题内容!", submit(form));
        assertFalse(form.isFinishing());
        // With only the refused submit behind it, the server's list of this account's questions
        // comes back null, which the test takes as proof that nothing was posted.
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

        // This first instance only serves as the context for storing the staff login. The second
        // instance is set up after it, so it starts with that login and loads the staff's work
        // list.
        InteractionMyWorkActivity work = Robolectric.buildActivity(InteractionMyWorkActivity.class).create().get();
        TestSupport.login(work, "13945300000", "staff123");
        work = Robolectric.buildActivity(InteractionMyWorkActivity.class).setup().get();
        ListView workList = ((PullToRefreshListView) work.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestSupport.waitFor(() -> find(workList, content) > 0);
        int pos = find(workList, content);
        workList.performItemClick(workList, pos, pos);
        InteractionDetailForWorkActivity workDetail = TestSupport.follow(work, InteractionDetailForWorkActivity.class);
        assertEquals("请尽快核实处理", ((TextView) workDetail.findViewById(R.id.tvDispatchRemark)).getText().toString());
        // The click opens WorkReplyActivity. Meanwhile a first reply without a photo is posted
        // straight through the API, so the question will have two replies, the plain one at row 0.
        workDetail.findViewById(R.id.ll_submit).performClick();
        assertTrue(new QuestionNetworkOperation().postQuestionReplyV2(Long.parseLong(String.valueOf(row(workList, pos).get("id"))),
                "已派民警核实", 0, "", "", "", "", CommonUtil.getUserToken(work), new StringBuffer()));
        WorkReplyActivity reply = TestSupport.follow(workDetail, WorkReplyActivity.class);
        type(reply, R.id.etReply, "已更换新井盖");
        ((CheckBox) reply.findViewById(R.id.ivCheck)).setChecked(true);
        takePhoto(reply);
        // After this second reply, sent with text, ivCheck checked and a photo, the test expects
        // the public list to show the question with status "已结案".
        assertEquals("成功: 回复成功！", submit(reply));

        ArrayList<Map<String, Object>> finished = new QuestionNetworkOperation().getHLQuestions(0, 2);
        assertTrue(finished.stream().anyMatch(q -> content.equals(q.get("title")) && "已结案".equals(q.get("status"))));

        // Same two-step pattern as for the staff screen: store the asker's login, then set up a
        // fresh instance that starts with it.
        InteractionMyActivity mine = Robolectric.buildActivity(InteractionMyActivity.class).create().get();
        TestSupport.login(mine, phone, "secret1");
        mine = Robolectric.buildActivity(InteractionMyActivity.class).setup().get();
        ListView myList = ((PullToRefreshListView) mine.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestSupport.waitFor(() -> find(myList, content) > 0);
        myList.performItemClick(myList, find(myList, content), 0);
        InteractionDetailMyActivity myDetail;
        synchronized (HttpOperation.object) { // the replies are held back while the question shows
            myDetail = TestSupport.follow(mine, InteractionDetailMyActivity.class);
            // While the test holds HttpOperation.object, the detail screen opens but its replies
            // have not loaded, so the list has no adapter yet. They load once the lock is
            // released.
            assertNull(((ListView) myDetail.findViewById(R.id.list)).getAdapter());
        }
        ListView replies = myDetail.findViewById(R.id.list);
        TestSupport.waitFor(() -> replies.getCount() == 2);
        assertEquals("已更换新井盖", row(replies, 1).get("content"));
        assertEquals("海林市公安局", row(replies, 1).get("department"));
        // Row 0 is the plain API reply and row 1 the reply with a photo, which is the order
        // assertRecycledRowShowsPhoto needs.
        assertRecycledRowShowsPhoto(replies);
        TextView rateButton = myDetail.findViewById(R.id.tvBtn);
        // Once the question is closed, the asker's detail offers "评价" on this button.
        assertEquals("评价", rateButton.getText().toString());
        rateButton.performClick();

        InteractionRateMyActivity rate = TestSupport.follow(myDetail, InteractionRateMyActivity.class);
        ((RatingBar) rate.findViewById(R.id.ivCheck0)).setRating(4);
        assertEquals("成功: 评价成功，谢谢！", submit(rate));
        // A second submit from the same screen is refused by the server, so a question can be
        // rated only once.
        assertEquals("失败: 该问题已评价", submit(rate));

        MainBoardActivity main = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rbAddress)).setChecked(true);
        TestSupport.settle();
        // On the public side, textView3 selects the 已完成 list (per the note above), where the
        // closed question must appear and its detail must load replies the same way.
        main.findViewById(R.id.textView3).performClick();
        ListView done = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestSupport.waitFor(() -> find(done, content) > 0);
        done.performItemClick(done, find(done, content), 0);
        ListView shown;
        synchronized (HttpOperation.object) {
            shown = TestSupport.follow(main, InteractionDetailActivity.class).findViewById(R.id.list);
            assertNull(shown.getAdapter());
        }
        TestSupport.waitFor(() -> shown.getCount() == 2);
        assertRecycledRowShowsPhoto(shown);
    }

    /** Scrolling binds the reply with a photo into the row view that showed the one without. */
    private static void assertRecycledRowShowsPhoto(ListView replies) {
        // A null convertView makes the adapter inflate a new row for position 0, the reply without
        // a photo, so image0 is GONE. Passing that view back as convertView for position 1 makes
        // the adapter rebind it, and image0 must turn VISIBLE.
        View plain = replies.getAdapter().getView(0, null, replies);
        assertEquals(View.GONE, plain.findViewById(R.id.image0).getVisibility());
        assertEquals(View.VISIBLE, replies.getAdapter().getView(1, plain, replies).findViewById(R.id.image0).getVisibility());
    }

    @Test
    public void allQuestionsPageByTen() {
        Activity asker = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "secret1");
        TestSupport.login(asker, phone, "secret1");
        // Eleven questions, one more than a page of ten, go straight through the API. 第10 is the
        // newest and comes first, which leaves 第0 for page two.
        for (int i = 0; i < 11; i++)
            new QuestionNetworkOperation().postNewQuestion("第" + i + "个问题 " + phone, "", "", "", "", "",
                    CommonUtil.getUserToken(asker), new StringBuffer());
        MainBoardActivity main = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rbAddress)).setChecked(true);
        TestSupport.settle();
        // textView2 selects the list of all questions.
        main.findViewById(R.id.textView2).performClick();
        PullToRefreshListView ptr = main.findViewById(R.id.pull_refresh_list);
        ListView list = ptr.getRefreshableView();
        TestSupport.waitFor(() -> find(list, "第10个问题 " + phone) > 0);
        assertEquals(10 + 2, list.getAdapter().getCount()); // a page and the pull header and footer
        // The first page holds 第10 down to 第1 only.
        assertEquals(-1, find(list, "第0个问题 " + phone));
        TestSupport.loadMore(ptr);
        TestSupport.loadMore(ptr); // the last row shows again while the next page is on its way
        TestSupport.waitFor(() -> find(list, "第0个问题 " + phone) > 0);
        TestSupport.settle();
        // Checks that the two load-more calls added the second page only once: no row after 第0's
        // first position carries the same title.
        for (int pos = find(list, "第0个问题 " + phone) + 1; pos < list.getAdapter().getCount(); pos++) // once only
            assertFalse(list.getAdapter().getItem(pos) instanceof Map && ("第0个问题 " + phone).equals(row(list, pos).get("title")));
        // A pull refresh drops the extra page and goes back to one page: 10 rows plus the header
        // and footer.
        TestSupport.refresh(ptr);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 10 + 2);
    }
}
