/*
 * Shows questions in a pull-to-refresh list with three tabs, Today, All and Finished, each keeping
 * its own row list and last loaded page index. m_iCurrentPageIndex selects the tab: tab clicks
 * change it and bind a new SimpleAdapter to that tab's list, and GetDataTask reads it when created
 * to decide which tab to fetch for. Pulling down resets the tab's index to -1, so the next task
 * fetches page 0 and replaces the rows; reaching the last row fetches the following page and
 * appends it. A task's result is applied only if the tab's index still equals the value the task
 * started from. Tapping a row opens InteractionDetailActivity with that row's fields as extras.
 */
package com.zallatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.zallatra.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallatra.comm.ImageLoader;
import com.zallatra.network.QuestionNetworkOperation;

import java.util.ArrayList;
import java.util.Map;

/**
 * State for all three tabs lives in this one fragment; m_iCurrentPageIndex (0 Today, 1 All, 2
 * Finished) chooses which list, index and adapter the listeners and tasks work on.
 */
public class InteractionFragment extends Fragment {
    /**
     * Created in onCreate and used by every view binder to put row images into ImageViews.
     */
    ImageLoader imageLoader;

    /*
    Today
     */
    private int m_iTodayIndex = -1;
    /**
     * Rows of the Today tab; m_iTodayIndex above is the last page appended to it, -1 when no page
     * has been loaded yet. The same pairing holds for All and Finished below.
     */
    ArrayList<Map<String, Object>> m_alToday = new ArrayList<>();

    /*
    ALL
     */
    private int m_iAllIndex = -1;
    ArrayList<Map<String, Object>> m_alAll = new ArrayList<>();

    /*
    Finished
     */
    private int m_iFinishedIndex = -1;
    ArrayList<Map<String, Object>> m_alFinished = new ArrayList<>();

    static final int MENU_MANUAL_REFRESH = 0;
    static final int MENU_DISABLE_SCROLL = 1;
    static final int MENU_SET_MODE = 2;
    static final int MENU_DEMO = 3;

    /**
     * Assigned in onCreateView; each GetDataTask calls onRefreshComplete on it when done, whether
     * or not its result was applied.
     */
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Replaced on every tab click, so it always wraps the list of the tab last chosen; GetDataTask
     * notifies whichever adapter is current when it finishes.
     */
    private SimpleAdapter mAdapter;

    public InteractionFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(getActivity().getApplicationContext());
        m_iCurrentPageIndex = 0;
    }

    /**
     * Starts a load for the current tab only when its list is empty, so going back to a tab that
     * already holds rows shows them without a new request. A tab whose pages came back empty stays
     * empty and is requested again on every visit.
     */
    private void initListViewPage(){
        switch(m_iCurrentPageIndex){
            case 0:
                if(m_alToday.size() == 0)
                    new GetDataTask().execute();
                break;
            case 1:
                if(m_alAll.size() == 0)
                    new GetDataTask().execute();
                break;
            case 2:
                if(m_alFinished.size() == 0)
                    new GetDataTask().execute();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent; the fragment manager attaches the returned
        // view.
        View view = inflater.inflate(R.layout.fragment_interaction, null);
        // A new view shows the Today tab, also when the fragment comes back from another main tab.
        m_iCurrentPageIndex = 0;

        mPullRefreshListView = (PullToRefreshListView)view.findViewById(R.id.pull_refresh_list);
        // A pull-down resets only the current tab's index to -1. The new task then requests page
        // 0, and onPostExecute clears the list before appending. A task already running for a
        // different index of this tab no longer matches the index and its result is dropped.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                switch (m_iCurrentPageIndex){
                    case 0:
                        m_iTodayIndex = -1;
                        break;
                    case 1:
                        m_iAllIndex = -1;
                        break;
                    case 2:
                        m_iFinishedIndex = -1;
                        break;
                }
                // Do work to refresh the list here.
                new GetDataTask().execute();
            }
        });

        // Add an end-of-list listener
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            // Each time the last row shows, a task asks for the page after the tab's current
            // index. If two tasks start before either ends, both ask for the same page, and the
            // one that finishes second no longer matches the index and is dropped.
            @Override
            public void onLastItemVisible() {
                new GetDataTask().execute();
            }
        });

        // The inner ListView is the one that gets the adapter and the item click listener; the
        // wrapper only adds pull handling.
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        // The task may start here before mAdapter is assigned below. This is still sound:
        // onPostExecute runs later on the main thread, after onCreateView has returned, so
        // mAdapter is set by then.
        initListViewPage();

        // Need to use the Actual ListView when registering for Context Menu
        registerForContextMenu(actualListView);
        // Bound to m_alToday because a new view always opens on tab 0. Each key in the String
        // array fills the view with the same position in the id array, so "phone_no" goes to
        // R.id.user.
        mAdapter = new SimpleAdapter(
                getActivity(),// 该activity的内容将被列表替换
                m_alToday,// 列表中的内容数据
                R.layout.listview_interaction,// 列表的布局layout文件
                new String[] { "title", "status", "date", "phone_no", "address", "image0", "image1", "image2", "image3"},// 提取数据字段
                new int[] { R.id.title, R.id.status, R.id.date, R.id.user, R.id.address, R.id.image0, R.id.image1, R.id.image2, R.id.image3}// 将提取的字段分别给布局中的控件赋值
        );
        // For ImageView targets the binder handles the value itself: a non-empty string is loaded
        // through imageLoader and shown, and an empty one hides the view. Returning true stops
        // SimpleAdapter's default binding; returning false lets text views get the default text
        // binding.
        mAdapter.setViewBinder(new SimpleAdapter.ViewBinder(){

            @Override
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                if(view instanceof ImageView){
                    ImageView i = (ImageView)view;
                    //Set images.
                    if(!data.toString().isEmpty()) {
                        i.setVisibility(View.VISIBLE);
                        imageLoader.DisplayImage(data.toString(), i);
                    }
                    else
                        i.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });

        actualListView.setAdapter(mAdapter);
        // The position passed here is one higher than the row's index in the tab's list;
        // itemClickInner subtracts 1, so position 1 opens row 0.
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                itemClickInner(view, pos);
            }
        });

        /*
        点击事件处理
         */
        TextView txtView = (TextView)view.findViewById(R.id.textView1);
        // All three tab labels share one listener, which tells them apart by view id.
        txtView.setOnClickListener(listener);
        // Tab 0 starts highlighted to match m_iCurrentPageIndex = 0, set above.
        txtView.setTextColor(Color.parseColor("#057AFB"));
        TextView txtView1 = (TextView)view.findViewById(R.id.textView2);
        txtView1.setOnClickListener(listener);
        TextView txtView2 = (TextView)view.findViewById(R.id.textView3);
        txtView2.setOnClickListener(listener);
        return view;
    }

    /**
     * Copies the tapped row's fields into strings and starts the detail screen. String.valueOf
     * turns a missing key into the text "null". Long.parseLong throws NumberFormatException if
     * "id" is missing or not numeric, so each row must carry a numeric id.
     */
    private void itemClickInner(View view, int pos){
        String strContent = "";
        String strPhoneNo = "";
        String strStatus = "";
        String strDateTime = "";
        String strAddress = "";
        String strImage0 = "";
        String strImage1 = "";
        String strImage2 = "";
        String strImage3 = "";
        String userImg = "";
        long  lId = 0;
        // The list is picked by the current tab. A value outside 0 to 2 leaves every field as an
        // empty string and the id as 0.
        switch(m_iCurrentPageIndex){
            case 0:
                lId = Long.parseLong(String.valueOf(m_alToday.get(pos - 1).get("id")));
                strContent = String.valueOf(m_alToday.get(pos - 1).get("title"));
                strPhoneNo = String.valueOf(m_alToday.get(pos - 1).get("phone_no"));
                strStatus = String.valueOf(m_alToday.get(pos - 1).get("status"));
                strDateTime = String.valueOf(m_alToday.get(pos - 1).get("date"));
                strAddress = String.valueOf(m_alToday.get(pos - 1).get("address"));
                userImg = String.valueOf(m_alToday.get(pos - 1).get("userImg"));
                strImage0 = String.valueOf(m_alToday.get(pos - 1).get("image0"));
                strImage1 = String.valueOf(m_alToday.get(pos - 1).get("image1"));
                strImage2 = String.valueOf(m_alToday.get(pos - 1).get("image2"));
                strImage3 = String.valueOf(m_alToday.get(pos - 1).get("image3"));
                break;
            case 1:
                lId = Long.parseLong(String.valueOf(m_alAll.get(pos - 1).get("id")));
                strContent = String.valueOf(m_alAll.get(pos - 1).get("title"));
                strPhoneNo = String.valueOf(m_alAll.get(pos - 1).get("phone_no"));
                strStatus = String.valueOf(m_alAll.get(pos - 1).get("status"));
                strDateTime = String.valueOf(m_alAll.get(pos - 1).get("date"));
                strAddress = String.valueOf(m_alAll.get(pos - 1).get("address"));
                userImg = String.valueOf(m_alAll.get(pos - 1).get("userImg"));
                strImage0 = String.valueOf(m_alAll.get(pos - 1).get("image0"));
                strImage1 = String.valueOf(m_alAll.get(pos - 1).get("image1"));
                strImage2 = String.valueOf(m_alAll.get(pos - 1).get("image2"));
                strImage3 = String.valueOf(m_alAll.get(pos - 1).get("image3"));
                break;
            case 2:
                lId = Long.parseLong(String.valueOf(m_alFinished.get(pos - 1).get("id")));
                strContent = String.valueOf(m_alFinished.get(pos - 1).get("title"));
                strPhoneNo = String.valueOf(m_alFinished.get(pos - 1).get("phone_no"));
                strStatus = String.valueOf(m_alFinished.get(pos - 1).get("status"));
                strDateTime = String.valueOf(m_alFinished.get(pos - 1).get("date"));
                strAddress = String.valueOf(m_alFinished.get(pos - 1).get("address"));
                userImg = String.valueOf(m_alFinished.get(pos - 1).get("userImg"));
                strImage0 = String.valueOf(m_alFinished.get(pos - 1).get("image0"));
                strImage1 = String.valueOf(m_alFinished.get(pos - 1).get("image1"));
                strImage2 = String.valueOf(m_alFinished.get(pos - 1).get("image2"));
                strImage3 = String.valueOf(m_alFinished.get(pos - 1).get("image3"));
                break;
        }
        //跳转到问题详情页面
        Intent intent=new Intent(view.getContext(), InteractionDetailActivity.class);
        // The tab number goes to the detail screen with the row; the row's title travels under the
        // key "content".
        intent.putExtra("currentPageIndex", m_iCurrentPageIndex);
        intent.putExtra("content", strContent);
        intent.putExtra("phoneno", strPhoneNo);
        intent.putExtra("status", strStatus);
        intent.putExtra("date", strDateTime);
        intent.putExtra("address", strAddress);
        intent.putExtra("image0", strImage0);
        intent.putExtra("image1", strImage1);
        intent.putExtra("image2", strImage2);
        intent.putExtra("image3", strImage3);
        intent.putExtra("userImg", userImg);
        intent.putExtra("id", lId);
        startActivity(intent);
    }

    /**
     * 标题点击事件监听器
     */
    View.OnClickListener listener = new View.OnClickListener() {

        // Underline views are looked up in the activity's hierarchy, not in this fragment's view.
        // All three are hidden first and the matching branch shows one again, so a click from any
        // other id leaves all three hidden.
        @Override
        public void onClick(View v) {
            /*
            先将所有标题栏下的下标隐藏掉
             */
            View vLine1 = getActivity().findViewById(R.id.vLine1);
            final View vLine2 = getActivity().findViewById(R.id.vLine2);
            final View vLine3 = getActivity().findViewById(R.id.vLine3);
            vLine1.setVisibility(View.GONE);
            vLine2.setVisibility(View.GONE);
            vLine3.setVisibility(View.GONE);
            // The Today branch: it highlights this label, turns the other two black, binds a new
            // adapter over m_alToday with the same image binder, sets the click listener again,
            // and loads page 0 if the list is empty.
            if(v.getId() == R.id.textView1) {
                m_iCurrentPageIndex = 0;
                TextView txtView = (TextView)v;
                txtView.setTextColor(Color.parseColor("#057AFB"));
                TextView txtView1 = (TextView)getActivity().findViewById(R.id.textView2);
                txtView1.setTextColor(Color.parseColor("#000000"));
                TextView txtView2 = (TextView)getActivity().findViewById(R.id.textView3);
                txtView2.setTextColor(Color.parseColor("#000000"));
                vLine1.setVisibility(View.VISIBLE);
                mAdapter = new SimpleAdapter(
                        v.getContext(),// 该activity的内容将被列表替换
                        m_alToday,// 列表中的内容数据
                        R.layout.listview_interaction,// 列表的布局layout文件
                        new String[] { "title", "status", "date", "phone_no", "address", "image0", "image1", "image2", "image3"},// 提取数据字段
                        new int[] { R.id.title, R.id.status, R.id.date, R.id.user, R.id.address, R.id.image0, R.id.image1, R.id.image2, R.id.image3}// 将提取的字段分别给布局中的控件赋值
                );
                mAdapter.setViewBinder(new SimpleAdapter.ViewBinder(){

                    @Override
                    public boolean setViewValue(View view, Object data,
                                                String textRepresentation) {
                        if(view instanceof ImageView){
                            ImageView i = (ImageView)view;
                            //Set images.
                            if(!data.toString().isEmpty()) {
                                i.setVisibility(View.VISIBLE);
                                imageLoader.DisplayImage(data.toString(), i);
                            }
                            else
                                i.setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });

                // Setting the adapter through the wrapper hands it to the inner ListView,
                // replacing the previous tab's adapter.
                mPullRefreshListView.setAdapter(mAdapter);
                ListView actualListView = mPullRefreshListView.getRefreshableView();
                actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pos, long id) {
                        itemClickInner(view, pos);
                    }
                });
                // Called after the new adapter is in place; if a load starts, its later
                // notifyDataSetChanged reaches this adapter.
                initListViewPage();
            }
            else if(v.getId() == R.id.textView2) {
                // Same steps as the Today branch, bound to m_alAll and underline vLine2.
                m_iCurrentPageIndex = 1;
                TextView txtView = (TextView)v;
                txtView.setTextColor(Color.parseColor("#057AFB"));
                TextView txtView1 = (TextView)getActivity().findViewById(R.id.textView1);
                txtView1.setTextColor(Color.parseColor("#000000"));
                TextView txtView2 = (TextView)getActivity().findViewById(R.id.textView3);
                txtView2.setTextColor(Color.parseColor("#000000"));
                vLine2.setVisibility(View.VISIBLE);
                mAdapter = new SimpleAdapter(
                        v.getContext(),// 该activity的内容将被列表替换
                        m_alAll,// 列表中的内容数据
                        R.layout.listview_interaction,// 列表的布局layout文件
                        new String[] { "title", "status", "date", "phone_no", "address", "image0", "image1", "image2", "image3"},// 提取数据字段
                        new int[] { R.id.title, R.id.status, R.id.date, R.id.user, R.id.address, R.id.image0, R.id.image1, R.id.image2, R.id.image3}// 将提取的字段分别给布局中的控件赋值
                );
                mAdapter.setViewBinder(new SimpleAdapter.ViewBinder(){

                    @Override
                    public boolean setViewValue(View view, Object data,
                                                String textRepresentation) {
                        if(view instanceof ImageView){
                            ImageView i = (ImageView)view;
                            //Set images.
                            if(!data.toString().isEmpty()) {
                                i.setVisibility(View.VISIBLE);
                                imageLoader.DisplayImage(data.toString(), i);
                            }
                            else
                                i.setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });

                mPullRefreshListView.setAdapter(mAdapter);
                ListView actualListView = mPullRefreshListView.getRefreshableView();
                actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pos, long id) {
                        itemClickInner(view, pos);
                    }
                });
                initListViewPage();
            }
            else if(v.getId() == R.id.textView3) {
                // Same steps again, bound to m_alFinished and underline vLine3.
                m_iCurrentPageIndex = 2;
                TextView txtView = (TextView)v;
                txtView.setTextColor(Color.parseColor("#057AFB"));
                TextView txtView1 = (TextView)getActivity().findViewById(R.id.textView1);
                txtView1.setTextColor(Color.parseColor("#000000"));
                TextView txtView2 = (TextView)getActivity().findViewById(R.id.textView2);
                txtView2.setTextColor(Color.parseColor("#000000"));
                vLine3.setVisibility(View.VISIBLE);
                mAdapter = new SimpleAdapter(
                        v.getContext(),// 该activity的内容将被列表替换
                        m_alFinished,// 列表中的内容数据
                        R.layout.listview_interaction,// 列表的布局layout文件
                        new String[] { "title", "status", "date", "phone_no", "address", "image0", "image1", "image2", "image3"},// 提取数据字段
                        new int[] { R.id.title, R.id.status, R.id.date, R.id.user, R.id.address, R.id.image0, R.id.image1, R.id.image2, R.id.image3}// 将提取的字段分别给布局中的控件赋值
                );
                mAdapter.setViewBinder(new SimpleAdapter.ViewBinder(){

                    @Override
                    public boolean setViewValue(View view, Object data,
                                                String textRepresentation) {
                        if(view instanceof ImageView){
                            ImageView i = (ImageView)view;
                            //Set images.
                            if(!data.toString().isEmpty()) {
                                i.setVisibility(View.VISIBLE);
                                imageLoader.DisplayImage(data.toString(), i);
                            }
                            else
                                i.setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });

                mPullRefreshListView.setAdapter(mAdapter);
                ListView actualListView = mPullRefreshListView.getRefreshableView();
                actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pos, long id) {
                        itemClickInner(view, pos);
                    }
                });
                initListViewPage();
            }
        }
    };

    /**
     * 当前页的下标
     */
    public int m_iCurrentPageIndex = 0;

    /** The page index of the given tab. */
    private int pageIndex(int iPageIndex) {
        // Any value other than 0 or 1 maps to m_iFinishedIndex, the same fallback doInBackground
        // and onPostExecute use for tab 2. For example, pageIndex(2) returns m_iFinishedIndex.
        return iPageIndex == 0 ? m_iTodayIndex : iPageIndex == 1 ? m_iAllIndex : m_iFinishedIndex;
    }

    /**
     * Fetches one page for the tab shown when the task is created. Paging state is the tab's
     * index: page requested = index + 1, and the index advances only when a page comes back
     * non-empty.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Map<String, Object>>> {
        // The tab this task was started for; the user may switch tabs before it ends.
        private final int m_iPageIndex = m_iCurrentPageIndex;
        // That tab's page index when the task was started; the task asks for the page after it.
        private final int m_iIndex = pageIndex(m_iPageIndex);

        /**
         * Runs off the main thread; it reads only the two values captured at construction, not the
         * shared lists or indexes.
         */
        @Override
        protected ArrayList<Map<String, Object>> doInBackground(Void... params) {
            // A new network object is made for each task. A null return from getHLQuestions
            // reaches onPostExecute, which then changes nothing.
            QuestionNetworkOperation questionWorkOperation = new QuestionNetworkOperation();
            //今日
            if(m_iPageIndex == 0){
                // Second argument is the tab number (0 Today, 1 All, 2 Finished). Example: after
                // pages 0 and 1 have loaded, m_iTodayIndex is 1, so this requests page 2.
                return questionWorkOperation.getHLQuestions(m_iIndex + 1, 0);
            }
            else if(m_iPageIndex == 1) {
                //全部
                return questionWorkOperation.getHLQuestions(m_iIndex + 1, 1);
            }
            else{
                //完成
                return questionWorkOperation.getHLQuestions(m_iIndex + 1, 2);
            }
        }

        /**
         * Runs on the main thread, so lists, indexes and the adapter are changed only there, never
         * at the same time as the click and tab handlers.
         */
        @Override
        protected void onPostExecute(ArrayList<Map<String, Object>> result) {
            // A null result, or one for a page index that another task has already moved (a second
            // load of the same page, or a load overtaken by a refresh), leaves the list and index
            // untouched. The refresh indicator is still stopped below.
            if( result != null && m_iIndex == pageIndex(m_iPageIndex)) {
                if(m_iPageIndex == 0) {
                    // The list is cleared only for a page-0 load that returned rows. A refresh
                    // whose first page comes back empty keeps the old rows, and the index stays
                    // -1, so the next load asks for page 0 again.
                    if(result.size() > 0 && m_iTodayIndex == -1)
                        m_alToday.clear();
                    // The rows are appended in the order the network call returned them.
                    for(int i = 0; i < result.size(); i ++) {
                        m_alToday.add(result.get(i));
                    }
                    // Only a non-empty page advances the index. Worked example: after a refresh
                    // the index is -1; page 0 returns 5 rows, so the list is cleared, 5 rows are
                    // added, and the index becomes 0, so the next scroll asks for page 1. An empty
                    // page leaves the index as it was, and the same page is asked for again.
                    if(result.size() > 0)
                        m_iTodayIndex ++;
                }
                else if(m_iPageIndex == 1) {
                    if(result.size() > 0 && m_iAllIndex == -1)
                        m_alAll.clear();
                    for(int i = 0; i < result.size(); i ++) {
                        m_alAll.add(result.get(i));
                    }
                    if(result.size() > 0)
                        m_iAllIndex ++;
                }
                else {
                    if(result.size() > 0 && m_iFinishedIndex == -1)
                        m_alFinished.clear();
                    for(int i = 0; i < result.size(); i ++) {
                        m_alFinished.add(result.get(i));
                    }
                    if(result.size() > 0)
                        m_iFinishedIndex ++;
                }
                // Needed because the adapter reads the same list instance. Without it the added
                // rows would not show until the next rebind. A list of another tab is bound again
                // when that tab is chosen.
                mAdapter.notifyDataSetChanged();
            }

            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshListView.onRefreshComplete();
            // Called after the list and indicator updates; AsyncTask's own onPostExecute adds
            // nothing further to them.
            super.onPostExecute(result);
        }
    }
}
