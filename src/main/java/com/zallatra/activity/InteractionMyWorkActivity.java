/*
 * Same pull-to-refresh list flow as the other activity, but rows come from getHLMyQuestionsWork
 * and a tap opens InteractionDetailForWorkActivity with the row's dispatch_remark in place of a
 * rating flag. GetDataTask loads on a worker thread and refills m_alAll, which the SimpleAdapter
 * and the click handler also read. Loads start in onCreate while the list is empty, on every
 * onResume and on each pull gesture; a non-empty result replaces every row, and an empty or null
 * one leaves the list unchanged.
 */
package com.zallatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.zallatra.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallatra.comm.CommonUtil;
import com.zallatra.comm.ImageLoader;
import com.zallatra.network.QuestionNetworkOperation;

import java.util.ArrayList;
import java.util.Map;

public class InteractionMyWorkActivity extends Activity {

	private PullToRefreshListView mPullRefreshListView;
	private SimpleAdapter mAdapter;
	ImageLoader imageLoader;
	String strWork;

	/**
	 * Shared with mAdapter by reference, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	ArrayList<Map<String, Object>> m_alAll = new ArrayList<Map<String, Object>>();

	/** 初始化select数据 */
	private void initListViewPage() {
		// The list starts empty on each new instance, so the first onCreate always fetches here,
		// and onResume fetches again right after.
		if (m_alAll.size() == 0) {
			// 获取网络数据
			new GetDataTask().execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must precede setContentView, otherwise requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_interaction_my_work);

		// 页面title设置
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的工作");

		imageLoader = new ImageLoader(this.getApplicationContext());

		// 一、PullToRefreshListView初始化
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);// 获取PullToRefreshListView控件实例
		final ListView actualListView = mPullRefreshListView.getRefreshableView();// 从PullToRefreshListView控件实例中获取ListView控件实例

		// 二、ListView数据加载
		initListViewPage();

		// 三、设置ListView显示格式
		// 给ListView设置相应的适配器，从而将要显示的信息数据全部呈现在ListView中
		registerForContextMenu(actualListView); // 注册长按菜单listener
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					// Clears the last-updated text below the pull header, then starts a fresh load
					// that onPostExecute ends with onRefreshComplete.
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
						new GetDataTask().execute();
					}
				});

		// The nine keys pair with the nine view ids by index, so phone_no is shown in R.id.user.
		// The task started above finishes only after this adapter is assigned, since onPostExecute
		// is queued on the main thread that is still running onCreate.
		mAdapter = new SimpleAdapter(this, m_alAll, R.layout.listview_interaction, new String[] {
				"title", "status", "date", "phone_no", "address", "image0", "image1", "image2", "image3" }, 
				new int[] { R.id.title, R.id.status, R.id.date, R.id.user,
						R.id.address, R.id.image0, R.id.image1, R.id.image2,
						R.id.image3 });
		
		mAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				// ImageView cells are fully handled here and return true; for other views false
				// hands binding back to SimpleAdapter's default.
				if (view instanceof ImageView) {
					ImageView iv = (ImageView) view;

					// An empty URL hides the cell, e.g. a row with only image0 set shows one
					// picture and three GONE slots.
					if (!data.toString().isEmpty()) {
						// 复用的行可能之前被隐藏
						iv.setVisibility(View.VISIBLE);
						imageLoader.DisplayImage(data.toString(), iv);
					} else {
						iv.setVisibility(View.GONE);
					}

					return true;
				}

				return false;
			}

		});

		actualListView.setAdapter(mAdapter);

		// listview单击消息处理
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				itemClickInner(view, pos);

			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also fires right after onCreate and whenever the user comes back from a detail screen,
		// so each visit reloads.
		new GetDataTask().execute();
	}

	private void itemClickInner(View v, int pos) {
		// pos is one ahead of the row index: position 1 reads m_alAll.get(0). A missing id turns
		// into the text "null", and parseLong then throws NumberFormatException.
		long lId = Long.parseLong(String.valueOf(m_alAll.get(pos - 1).get(
				"id")));
		String strContent = String.valueOf(m_alAll.get(pos - 1).get("title"));
		String strPhoneNo = String.valueOf(m_alAll.get(pos - 1).get(
				"phone_no"));
		String strStatus = String.valueOf(m_alAll.get(pos - 1).get("status"));
		String strDateTime = String
				.valueOf(m_alAll.get(pos - 1).get("date"));
		String strAddress = String.valueOf(m_alAll.get(pos - 1).get(
				"address"));

		String strImage0 = String.valueOf(m_alAll.get(pos - 1).get("image0"));
		String strImage1 = String.valueOf(m_alAll.get(pos - 1).get("image1"));
		String strImage2 = String.valueOf(m_alAll.get(pos - 1).get("image2"));
		String strImage3 = String.valueOf(m_alAll.get(pos - 1).get("image3"));

		// Read as text like the other extras, so a missing value arrives as the text "null".
		String strDispatchRemark = String.valueOf(m_alAll.get(pos - 1).get("dispatch_remark"));
		
		Intent intent = new Intent(v.getContext(),
				InteractionDetailForWorkActivity.class);
		// The detail screen gets the row's title under the key content.
		intent.putExtra("content", strContent);
		intent.putExtra("phoneno", strPhoneNo);
		intent.putExtra("status", strStatus);
		intent.putExtra("date", strDateTime);
		intent.putExtra("address", strAddress);
		intent.putExtra("image0", strImage0);
		intent.putExtra("image1", strImage1);
		intent.putExtra("image2", strImage2);
		intent.putExtra("image3", strImage3);
		intent.putExtra("id", lId);
		intent.putExtra("dispatch_remark", strDispatchRemark);
		
		
		
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.interaction_my, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// Consumes the settings item without doing anything further.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 这个函数只需要新增一个类即可，如果种类比较多，就再新增其他的类，得到相关数据后，调用主线程来更新提示ListView页面
	private class GetDataTask
			extends
			AsyncTask<Void, Void, ArrayList<Map<String, Object>>> {

		@Override
		protected ArrayList<Map<String, Object>> doInBackground(Void... params) {

			QuestionNetworkOperation questionWorkOperation = new QuestionNetworkOperation();

			// Runs off the main thread, where touching views is not allowed.
			ArrayList<Map<String, Object>> listData = questionWorkOperation.getHLMyQuestionsWork(CommonUtil.getUserToken(InteractionMyWorkActivity.this));

			return listData;
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> result) {

			// 处理网络数据
			if (result != null) {
				// Clears only for a non-empty result, so a load that returns an empty list keeps
				// the rows already on screen.
				if(result.size() > 0) {
					m_alAll.clear();
				}
				
				// 添加新数据
				for (int i = 0; i < result.size(); i++) {
					m_alAll.add(result.get(i));
				}
				mAdapter.notifyDataSetChanged();
			}

			// Always stops the pull header's loading state, whether the load brought data or not.
			mPullRefreshListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}// AsyncTask
	
	/**
	 * 返回按钮处理
	 * @param v
	 */
	public void btnBackOnClick(View v) {
		finish();
	}
}
