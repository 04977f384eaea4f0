/*
 * Shows four tabbed lists of information items in one pull-to-refresh list, and binds a new
 * SimpleAdapter to the chosen tab's list whenever a tab label is clicked. Each tab keeps its own
 * list of row maps and a page index that starts at -1. A GetDataTask fetches page index + 1 in the
 * background, then on the UI thread appends the rows and advances the index of a paged tab.
 * Pulling down resets the tab's index so the next result replaces its rows, and reaching the last
 * row asks for the next page, except on tab 2, which loads in one request. Clicking a row opens
 * another screen with the tab, the row's id and a title.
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
import com.zallatra.network.InfoNetworkOperation;

import java.util.ArrayList;
import java.util.Map;

public class InfoFragment extends Fragment {

	/**
	 * Adapter of the tab now shown. It is replaced on each tab switch, and a finished GetDataTask
	 * notifies whichever one is set at that moment.
	 */
	private SimpleAdapter mAdapter;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Rows of tab 0, one map per item. Adapters are built over this same list object, so rows
	 * added later appear after notifyDataSetChanged without rebinding; the code only clears and
	 * refills it and never assigns a new list.
	 */
	ArrayList<Map<String, Object>> m_alNews = new ArrayList<Map<String, Object>>();
	/**
	 * Last page accepted for tab 0. The value -1 means none, so the next request is for page 0,
	 * and a non-empty result clears the list before its rows are added.
	 */
	private int m_iNewsIndex = -1;
	ArrayList<Map<String, Object>> m_alAnnouncement = new ArrayList<Map<String, Object>>();
	private int m_iAnnouncementIndex = -1;
	ArrayList<Map<String, Object>> m_alServiceGuideDepartment = new ArrayList<Map<String, Object>>();
	/**
	 * Never changed anywhere, so it stays -1 and every accepted result for tab 2 replaces the
	 * whole list.
	 */
	private int m_iServiceGuideDepartmentIndex = -1;
	ArrayList<Map<String, Object>> m_alSafetyPrecautions = new ArrayList<Map<String, Object>>();
	private int m_iSafetyPrecautionsIndex = -1;
	/**
	 * Shared by every adapter's view binder to fill ImageView cells.
	 */
	ImageLoader imageLoader; // 图片加载
	/**
	 * Selects the tab: 0 news, 1 announcements, 2 service guide departments, 3 safety precautions.
	 * A GetDataTask takes it when created to choose both the request and the target list.
	 */
	public int m_iCurrentPageIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so imageLoader exists before any adapter binds a row.
		imageLoader = new ImageLoader(getActivity().getApplicationContext());
		m_iCurrentPageIndex = 0;
	}
	
	/**
	 * Starts a load for the current tab only when its list is still empty, so returning to a tab
	 * already filled reuses its rows without a request. Call it only after m_iCurrentPageIndex is
	 * set, because the task reads that field when it is constructed. Any value outside 0 to 3
	 * starts nothing.
	 */
	private void initListViewPage() {
		switch(m_iCurrentPageIndex) {
		case 0:
			if (m_alNews.size() == 0) {
				new GetDataTask().execute();
			}
			break;
		case 1:
			if (m_alAnnouncement.size() == 0) {
				new GetDataTask().execute();
			}
			break;
		case 2:
			if (m_alServiceGuideDepartment.size() == 0) {
				new GetDataTask().execute();
			}
			break;
		case 3:
			if (m_alSafetyPrecautions.size() == 0) {
				new GetDataTask().execute();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_info, null);
		// Init View
		// A new view shows the first tab, also when the fragment comes back from another main tab.
		m_iCurrentPageIndex = 0;
		
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// Resets the current tab's index to -1, so the task asks for page 0 and a non-empty result
		// clears the list first. Tab 2 needs no reset because its index is always -1. A load still
		// running for the old index is then dropped in onPostExecute, because the index it
		// captured no longer matches.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
				switch(m_iCurrentPageIndex) {
				case 0:
					m_iNewsIndex = -1;	
					break;
				case 1:
					m_iAnnouncementIndex = -1;
					break;
				case 3:
					m_iSafetyPrecautionsIndex = -1;
					break;
				default:
					break;
				}
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}
		});
		// Add an end-of-list listener
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Tab 2 loads in one request, so reaching its end asks for nothing. Other tabs
				// request the next page. Two quick triggers can ask for the same page, and the
				// result that arrives second is dropped in onPostExecute.
				if (m_iCurrentPageIndex != 2) {
					new GetDataTask().execute();
				}				
			}
		});

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		// The load started here finishes in onPostExecute on the UI thread only after onCreateView
		// returns, so mAdapter, created just below, is already set when it is notified.
		initListViewPage();
		// Need to use the Actual ListView when registering for Context Menu
		registerForContextMenu(actualListView);
		// Bound to tab 0's list and layout to match the tab set above. Each key in the from-array
		// fills the view id at the same position in the to-array.
		mAdapter = new SimpleAdapter(getActivity(), m_alNews, R.layout.listview_news,
				new String[]{"news_image", "title", "news_date", "news_type"},
				new int[]{R.id.ivImage, R.id.tvTitle, R.id.tvDate, R.id.tvType});
		mAdapter.setViewBinder(new SimpleAdapter.ViewBinder(){

			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// An ImageView cell passes the string form of the row value to imageLoader, and
				// returning true stops SimpleAdapter's own binding. Other views return false and
				// get SimpleAdapter's default binding.
				if(view instanceof ImageView){
					ImageView  iv = (ImageView) view;
					imageLoader.DisplayImage(data.toString(), iv);
					return true;
				}else{	
					return false;
				}
			}
		 });
		actualListView.setAdapter(mAdapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				itemClickInner(view, pos);
			}
		});
		
		TextView txtView = (TextView) view.findViewById(R.id.txtchengshidongtai);
		txtView.setOnClickListener(listener);
		// The first label is highlighted to match tab 0. The labels are recolored only when the
		// tab listener runs.
		txtView.setTextColor(Color.parseColor("#0279FB"));
		
		TextView txtView1 = (TextView) view.findViewById(R.id.txttongzhigonggao);
		txtView1.setOnClickListener(listener);
		TextView txtView2 = (TextView) view.findViewById(R.id.txtbanshizhinan);
		txtView2.setOnClickListener(listener);
		TextView txtView3 = (TextView) view.findViewById(R.id.txtanquanfangfan);
		txtView3.setOnClickListener(listener);
		return view;
	}
	
	/**
	 * Uses pos - 1 to find the row in the current tab's list, treating position 0 as a row ahead
	 * of the data. The row's id value must parse as a long, or parseLong throws. Tab 2 leaves the
	 * id at 0, but while tab 2 is shown its own click handler replaces the one that calls this
	 * method.
	 */
	private void itemClickInner(View view, int pos) {
		long lId = 0;
		String title = "";
		switch(m_iCurrentPageIndex) {
		case 0:
			lId = Long.parseLong(String.valueOf(m_alNews.get(pos - 1).get("news_id")));
			title = "城市动态";
			break;
		case 1:
			lId = Long.parseLong(String.valueOf(m_alAnnouncement.get(pos - 1).get("announcement_id")));
			title = "通知公告";
			break;
		case 2:
			title = "办事指南";
			break;
		case 3:
			lId = Long.parseLong(String.valueOf(m_alSafetyPrecautions.get(pos - 1).get("safety_id")));
			title = "安全防范";
			break;
		default:
			break;
		}
		// The detail screen receives the tab index, the row id and the tab's title as extras.
		Intent intent = new Intent(view.getContext(), InfoDetailActivity.class);
		intent.putExtra("currentPageIndex", m_iCurrentPageIndex);
		intent.putExtra("id", lId);
		intent.putExtra("title", title);
		startActivity(intent);					
	}
	
	/**
	 * 顶部菜单响应事件
	 */
	View.OnClickListener listener  = new View.OnClickListener() {
         // Hides all four underline views, then for the clicked label highlights it, greys the
         // other three, shows its underline, binds a new adapter over that tab's list and row
         // layout, and sets the row click handler again. The tab index is set and mAdapter
         // replaced before initListViewPage, so a load started there targets the new tab and
         // notifies the adapter now shown.
         public void onClick(View v) {
        	 // 关闭所有线条和切换列表项
        	 View vLine1 = getActivity().findViewById(R.id.vLine1);
        	 View vLine2 = getActivity().findViewById(R.id.vLine2);
        	 View vLine3 = getActivity().findViewById(R.id.vLine3);
        	 View vLine4 = getActivity().findViewById(R.id.vLine4);
        	 vLine1.setVisibility(View.GONE);
        	 vLine2.setVisibility(View.GONE);
        	 vLine3.setVisibility(View.GONE);
        	 vLine4.setVisibility(View.GONE);
             if(v.getId() == R.id.txtchengshidongtai)
             {
            	m_iCurrentPageIndex=0;
                TextView txtbtn1=(TextView)v;
                txtbtn1.setTextColor(Color.parseColor("#0279FB"));
                TextView btn2=(TextView)getActivity().findViewById(R.id.txttongzhigonggao);
                btn2.setTextColor(Color.parseColor("#676767"));

                TextView btn3=(TextView)getActivity().findViewById(R.id.txtbanshizhinan);
                btn3.setTextColor(Color.parseColor("#676767"));

                TextView btn4=(TextView)getActivity().findViewById(R.id.txtanquanfangfan);
                btn4.setTextColor(Color.parseColor("#676767"));
                vLine1.setVisibility(View.VISIBLE);
                // Init Info Data
        		mAdapter = new SimpleAdapter(v.getContext(), m_alNews, R.layout.listview_news,
        				new String[]{"news_image", "title", "news_date", "news_type"},
        				new int[]{R.id.ivImage, R.id.tvTitle, R.id.tvDate, R.id.tvType});
        		mAdapter.setViewBinder(new SimpleAdapter.ViewBinder(){
        			@Override
        			public boolean setViewValue(View view, Object data, String textRepresentation) {
        				if(view instanceof ImageView){
        					ImageView  iv = (ImageView) view;
        					imageLoader.DisplayImage(data.toString(), iv);
        					return true;
        				}else{	
        					return false;
        				}
        			}
        		});
        		mPullRefreshListView.setAdapter(mAdapter);  
				ListView actualListView = mPullRefreshListView.getRefreshableView();
				// Set again on each switch because tab 2 installs its own handler; the other tabs
				// put back itemClickInner.
				actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						itemClickInner(view, pos);
					}
				});
        		initListViewPage();
             }
             else if(v.getId() == R.id.txttongzhigonggao)
             {
            	m_iCurrentPageIndex=1;
                TextView txtbtn2=(TextView)v;
                txtbtn2.setTextColor(Color.parseColor("#0279FB"));
                TextView btn1=(TextView)getActivity().findViewById(R.id.txtchengshidongtai);
                btn1.setTextColor(Color.parseColor("#676767"));

                TextView btn3=(TextView)getActivity().findViewById(R.id.txtbanshizhinan);
                btn3.setTextColor(Color.parseColor("#676767"));

                TextView btn4=(TextView)getActivity().findViewById(R.id.txtanquanfangfan);
                btn4.setTextColor(Color.parseColor("#676767"));
                vLine2.setVisibility(View.VISIBLE);
                // Init Info Data
        		mAdapter = new SimpleAdapter(v.getContext(), m_alAnnouncement, R.layout.listview_announcement,
        				new String[]{"announcement_image", "title", "announcement_date", "announcement_type", "announcement_source"},
        				new int[]{R.id.ivImage, R.id.tvTitle, R.id.tvDate, R.id.tvType, R.id.tvSource});
        		mAdapter.setViewBinder(new SimpleAdapter.ViewBinder(){
        			@Override
        			public boolean setViewValue(View view, Object data, String textRepresentation) {
        				if(view instanceof ImageView){
        					ImageView  iv = (ImageView) view;
        					imageLoader.DisplayImage(data.toString(), iv);
        					return true;
        				}else{	
        					return false;
        				}
        			}
        		});
        		mPullRefreshListView.setAdapter(mAdapter);  
				ListView actualListView = mPullRefreshListView.getRefreshableView();
				actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						itemClickInner(view, pos);
					}
				});
				initListViewPage();
             }
             else if(v.getId() == R.id.txtbanshizhinan)
             {
                 m_iCurrentPageIndex=2;
            	 TextView txtbtn3=(TextView)v;
                 txtbtn3.setTextColor(Color.parseColor("#0279FB"));
                 TextView btn1=(TextView)getActivity().findViewById(R.id.txtchengshidongtai);
                 btn1.setTextColor(Color.parseColor("#676767"));

                 TextView btn2=(TextView)getActivity().findViewById(R.id.txttongzhigonggao);
                 btn2.setTextColor(Color.parseColor("#676767"));

                 TextView btn4=(TextView)getActivity().findViewById(R.id.txtanquanfangfan);
                 btn4.setTextColor(Color.parseColor("#676767"));
                 vLine3.setVisibility(View.VISIBLE);
                 // Init Info Data
         		mAdapter = new SimpleAdapter(v.getContext(), m_alServiceGuideDepartment,
						R.layout.listview_banshizhinandepartment, new String[] { "department_image", "title" },
						new int[] { R.id.ivImage, R.id.tvTitle });
 				// Tab 2 rows bind only an image and a title.
 				mAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
					@Override
					public boolean setViewValue(View view, Object data, String textRepresentation) {
						if (view instanceof ImageView) {
							ImageView iv = (ImageView) view;
							imageLoader.DisplayImage(data.toString(), iv);
							return true;
						} else {
							return false;
						}
					}
				});
 				mPullRefreshListView.setAdapter(mAdapter); 
				ListView actualListView = mPullRefreshListView.getRefreshableView();
				// Tab 2 rows open a group list instead of the detail screen. The extras are the
				// department id and a heading made of the row's title plus a fixed suffix. The
				// concatenation runs before String.valueOf, so a missing title becomes the text
				// null in the heading.
				actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						Intent intent = new Intent(view.getContext(), BanShiZhiNanGroupListActivity.class);
						// The same pos - 1 offset as in itemClickInner. The department id must
						// parse as a long.
						long lId = Long.parseLong(String.valueOf(m_alServiceGuideDepartment.get(pos - 1).get("department_id")));
						intent.putExtra("id", lId);
						intent.putExtra("head", String.valueOf(m_alServiceGuideDepartment.get(pos - 1).get("title") + "办事分类"));
						startActivity(intent);					
					}
				});
 				initListViewPage();
             }
             else if(v.getId() == R.id.txtanquanfangfan)
             {
                 m_iCurrentPageIndex=3;
                 TextView txtbtn4=(TextView)v;
                 txtbtn4.setTextColor(Color.parseColor("#0279FB"));
                 TextView btn1=(TextView)getActivity().findViewById(R.id.txtchengshidongtai);
                 btn1.setTextColor(Color.parseColor("#676767"));
                 
                 TextView btn2=(TextView)getActivity().findViewById(R.id.txttongzhigonggao);
                 btn2.setTextColor(Color.parseColor("#676767"));

                 TextView btn3=(TextView)getActivity().findViewById(R.id.txtbanshizhinan);
                 btn3.setTextColor(Color.parseColor("#676767"));
                 vLine4.setVisibility(View.VISIBLE);
                 // Init Info Data
         		mAdapter = new SimpleAdapter(v.getContext(), m_alSafetyPrecautions, R.layout.listview_anquanfangfan,
        				new String[]{"safety_image", "title", "safety_type"},
        				new int[]{R.id.ivImage, R.id.tvTitle, R.id.tvType});
         		mAdapter.setViewBinder(new SimpleAdapter.ViewBinder(){
        			@Override
        			public boolean setViewValue(View view, Object data, String textRepresentation) {
        				if(view instanceof ImageView){
        					ImageView  iv = (ImageView) view;
        					imageLoader.DisplayImage(data.toString(), iv);
        					return true;
        				}else{	
        					return false;
        				}
        			}
        		});
         		mPullRefreshListView.setAdapter(mAdapter);
				ListView actualListView = mPullRefreshListView.getRefreshableView();
				actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						itemClickInner(view, pos);
					}
				});
         		initListViewPage();
             }
         }
     };

	/** The page index of the given tab; page 2 is not paged and keeps -1. */
	private int pageIndex(int iPageIndex) {
		// Any tab other than 0, 1 or 2 reads the safety precautions index, which matches the final
		// else branches in GetDataTask.
		return iPageIndex == 0 ? m_iNewsIndex : iPageIndex == 1 ? m_iAnnouncementIndex
				: iPageIndex == 2 ? m_iServiceGuideDepartmentIndex : m_iSafetyPrecautionsIndex;
	}

	/**
	 * Loading Info Datas
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Map<String, Object>>> {
		// The tab this task was started for; the user may switch tabs before it ends.
		private final int m_iPageIndex = m_iCurrentPageIndex;
		// That tab's page index when the task was started; the task asks for the page after it.
		private final int m_iIndex = pageIndex(m_iPageIndex);

		/**
		 * Runs off the UI thread and reads only the captured tab and index. Paged tabs ask for
		 * m_iIndex + 1: a fresh or refreshed tab at -1 asks for page 0, and a tab whose index is 1
		 * after two accepted pages asks for page 2. A null return is discarded in onPostExecute.
		 */
		@Override
		protected ArrayList<Map<String, Object>> doInBackground(Void... params) {
			/*
			 * 通过网络连接获取数据
			 */
			InfoNetworkOperation infoWorkOperation=new InfoNetworkOperation();
			ArrayList<Map<String, Object>> alResult = null;
			if (m_iPageIndex == 0)
				alResult = infoWorkOperation.getHLNews(m_iIndex + 1);
			else if (m_iPageIndex == 1)
				alResult = infoWorkOperation.getHLAnnouncement(m_iIndex + 1);
			else if (m_iPageIndex == 2)
				alResult = infoWorkOperation.getHLServiceGuideDepartment(); // 未实现分页方法
			else 
				alResult = infoWorkOperation.getHLSafetyPrecautions(m_iIndex + 1);
				
			return alResult;
		}

		/**
		 * A null result, or one for a page index that another task has already moved (a second
		 * load of the same page, or a load overtaken by a refresh), leaves every list and index
		 * unchanged. The refresh indicator is still stopped below.
		 */
		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> result) {
			// Call onRefreshComplete when the list has been refreshed.
			if (result != null && m_iIndex == pageIndex(m_iPageIndex)) {
				// For a paged tab, a non-empty result at index -1 first clears the old rows, which
				// is the refresh case. The rows are then appended and the index advances by one.
				// An empty result changes nothing, so the next trigger asks for the same page
				// again. Example: with index 0 and 10 rows shown, a page of 10 rows arrives, the
				// list grows to 20 and the index becomes 1.
				if (m_iPageIndex == 0) {
					if (result.size() > 0 && m_iNewsIndex == -1)
						m_alNews.clear();
					for (int i = 0; i < result.size(); i++)
						m_alNews.add(result.get(i));
					if (result.size() > 0)
						m_iNewsIndex++;
				} else if (m_iPageIndex == 1) {
					if (result.size() > 0 && m_iAnnouncementIndex == -1)
						m_alAnnouncement.clear();
					for (int i = 0; i < result.size(); i++)
						m_alAnnouncement.add(result.get(i));
					if (result.size() > 0)
						m_iAnnouncementIndex++;
				} else if (m_iPageIndex == 2) {
					// The index for tab 2 never moves, so every accepted result replaces the whole
					// list, including an empty result.
					m_alServiceGuideDepartment.clear();
					for (int i = 0; i < result.size(); i++)
						m_alServiceGuideDepartment.add(result.get(i));
				} else {
					if (result.size() > 0 && m_iSafetyPrecautionsIndex == -1)
						m_alSafetyPrecautions.clear();
					for (int i = 0; i < result.size(); i++)
						m_alSafetyPrecautions.add(result.get(i));
					if (result.size() > 0)
						m_iSafetyPrecautionsIndex++;
				}		
				// Notifies the adapter of the tab now shown. A list of another tab is bound again
				// when that tab is chosen.
				mAdapter.notifyDataSetChanged();
			}
			// Stops the pull indicator for every outcome, including null and dropped results, so
			// the refresh animation ends even when nothing is applied.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;
	static final int MENU_SET_MODE = 2;
	static final int MENU_DEMO = 3;
}
