/*
 * Checks the info tab of MainBoardActivity: the pull-to-refresh news list with paging and refresh,
 * the notice and safety-tip lists, the guide chain from department to online request, and
 * behaviour with the server stopped. Helpers take data-row numbers and add one for the pull header
 * when reading or clicking the adapter. Each test builds a fresh main activity; the server starts
 * once for the class and is started again after the stopped-server test.
 */
package com.zallatra.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.zallatra.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallatra.TestSupport;
import com.zallatra.apistub.ApiServer;
import com.zallatra.comm.CommonUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InfoTabTest {
    private MainBoardActivity main;
    /**
     * The pull-to-refresh wrapper, needed for refresh and paging.
     */
    private PullToRefreshListView ptr;
    /**
     * The ListView inside it, whose adapter holds the data.
     */
    private ListView list;

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
        ptr = main.findViewById(R.id.pull_refresh_list);
        list = ptr.getRefreshableView();
    }

    /** Data rows: the list's first row is the pull header. */
    private int rows() {
        // Header and footer entries are subtracted, so a list with no data gives 0 although its
        // adapter holds two.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @SuppressWarnings("unchecked")
    private String row(int i) {
        // i + 1 skips the header entry.
        return String.valueOf(((Map<String, Object>) list.getAdapter().getItem(i + 1)).get("title"));
    }

    private TextView detailOf(int row) {
        // Same one-row shift for the click position.
        list.performItemClick(list, row + 1, row + 1);
        InfoDetailActivity detail = TestSupport.follow(main, InfoDetailActivity.class);
        TextView content = detail.findViewById(R.id.tvContent);
        // Detail text loads in the background; waits until some has arrived.
        TestSupport.waitFor(() -> content.getText().length() > 0);
        return content;
    }

    @Test
    public void newsPagesLoadMoreRefreshAndOpen() {
        // The first page holds ten rows.
        TestSupport.waitFor(() -> rows() == 10);
        assertEquals("城市动态第1条: 冬季道路安全提示", row(0));
        // First request for the second page.
        TestSupport.loadMore(ptr);
        TestSupport.loadMore(ptr); // the last row shows again while the next page is on its way
        // The second page adds two rows, and the repeated request did not add them twice.
        TestSupport.waitFor(() -> rows() == 12);
        assertEquals("城市动态第12条: 社区警务室开放日", row(11));
        // A request beyond the last page: settle lets it run out, and the count stays at twelve.
        TestSupport.loadMore(ptr);
        TestSupport.settle();
        assertEquals(12, rows());
        // Refresh drops the extra page and shows only the first ten again.
        TestSupport.refresh(ptr);
        TestSupport.waitFor(() -> rows() == 10);

        // Waits until the first data row's image has been decoded into a bitmap.
        ImageView image = (ImageView) list.getChildAt(1).findViewById(R.id.ivImage);
        TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals("这是第2条城市动态的正文。", detailOf(1).getText().toString().trim());
    }

    @Test
    public void noticesAndSafetyTipsListAndOpen() {
        // Tapping the notice heading fills the same list with three notices.
        main.findViewById(R.id.txttongzhigonggao).performClick();
        TestSupport.waitFor(() -> rows() == 3);
        assertEquals("关于开展冬季消防检查的通告", row(1));
        assertEquals("关于开展冬季消防检查的通告: 详见正文。", detailOf(1).getText().toString().trim());

        main.findViewById(R.id.txtanquanfangfan).performClick();
        TestSupport.waitFor(() -> rows() == 3);
        assertEquals("冰雪路面驾驶注意事项: 请广大市民注意。", detailOf(2).getText().toString().trim());

        ((RadioButton) main.findViewById(R.id.rbAddress)).setChecked(true); // away and back: 城市动态 shows
        TestSupport.settle();
        ((RadioButton) main.findViewById(R.id.rbChat)).setChecked(true);
        TestSupport.settle();
        // The list is looked up again after the tab switch rather than relying on the old
        // reference.
        list = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Back on the tab the list shows city news again, checked through the first item's detail.
        assertEquals("这是第1条城市动态的正文。", detailOf(0).getText().toString().trim());
    }

    @Test
    public void guideChainReachesGuideAndItsOnlineRequest() throws InterruptedException {
        // Logs in before the guide chain so the online request button leads straight to the form.
        TestSupport.login(main, "13945300000", "staff123");
        TestSupport.waitFor(() -> rows() == 10);
        // The refresh starts a news request that is still running when the guide heading is
        // tapped.
        TestSupport.refresh(ptr);
        Thread.sleep(500); // the news page comes back while the user taps 办事指南
        main.findViewById(R.id.txtbanshizhinan).performClick();
        TestSupport.waitFor(() -> rows() == 3);
        // Row 0 being a department shows the late news response did not overwrite the guide list.
        assertEquals("公安局", row(0));
        main.findViewById(R.id.txtchengshidongtai).performClick();
        TestSupport.waitFor(() -> rows() == 10);
        main.findViewById(R.id.txtbanshizhinan).performClick();
        TestSupport.waitFor(() -> rows() == 3);
        // Adapter position 1 is data row 0, the department checked above.
        list.performItemClick(list, 1, 1);
        BanShiZhiNanGroupListActivity groups = TestSupport.follow(main, BanShiZhiNanGroupListActivity.class);
        assertEquals("公安局办事分类", ((TextView) groups.findViewById(R.id.tvTitle)).getText().toString());
        ListView groupList = groups.findViewById(R.id.lvbanshi);
        TestSupport.waitFor(() -> groupList.getCount() == 2);
        // The group list has no pull header, so position 0 is the first group.
        groupList.performItemClick(groupList, 0, 0);

        BanShiZhiNanListActivity guides = TestSupport.follow(groups, BanShiZhiNanListActivity.class);
        ListView guideList = guides.findViewById(R.id.lvbanshi);
        TestSupport.waitFor(() -> guideList.getCount() == 3);
        guideList.performItemClick(guideList, 0, 0);
        BanShiZhiNanDetailActivity detail = TestSupport.follow(guides, BanShiZhiNanDetailActivity.class);
        TextView content = detail.findViewById(R.id.tvContent);
        // Waits until the guide text, loaded in the background, contains the expected phrase.
        TestSupport.waitFor(() -> content.getText().toString().contains("住所证明"));

        detail.findViewById(R.id.btnOnlineRequest).performClick();
        // With a logged-in user the button opens GeRenJuZhuActivity directly.
        TestSupport.follow(detail, GeRenJuZhuActivity.class);
    }

    @Test
    public void onlineRequestAsksLoggedOutUserToLogInAndPlainGuideHasNone() {
        // A nonzero appserviceid with no user logged in: the button leads to LoginActivity, which
        // carries the form to open next.
        Intent rental = new Intent().putExtra("id", 112L).putExtra("appserviceid", 2L);
        BanShiZhiNanDetailActivity detail = Robolectric.buildActivity(BanShiZhiNanDetailActivity.class, rental).setup().get();
        detail.findViewById(R.id.btnOnlineRequest).performClick();
        assertEquals(CommonUtil.m_iJuZhuFangWuChuZuActivity,
                TestSupport.follow(detail, LoginActivity.class).getIntent().getIntExtra("activityNext", 0));

        // An appserviceid of 0 leaves the guide with no online request button.
        Intent plain = new Intent().putExtra("id", 113L).putExtra("appserviceid", 0L);
        detail = Robolectric.buildActivity(BanShiZhiNanDetailActivity.class, plain).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.btnOnlineRequest).getVisibility());
    }

    @Test
    public void serverDownLeavesTheListsEmpty() {
        // Stopped so every request from the new activity fails.
        ApiServer.stop();
        try {
            MainBoardActivity down = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
            ListView downList = ((PullToRefreshListView) down.findViewById(R.id.pull_refresh_list)).getRefreshableView();
            down.findViewById(R.id.txttongzhigonggao).performClick();
            // settle rather than waitFor, since the expected outcome is that nothing changes.
            TestSupport.settle();
            assertEquals(2, downList.getAdapter().getCount()); // the pull header and footer only
        } finally {
            // Started again in finally, so later tests in the class find a server even if the
            // assertion fails.
            TestSupport.startServer();
        }
    }
}
