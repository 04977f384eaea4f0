/*
 * Lists the user's submitted requests, with pull-to-refresh. Opening the screen and every pull
 * each start a background fetch with the user token. A non-null result replaces the rows, and the
 * refresh indicator is stopped in every case.
 */
package com.zallatra.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.zallatra.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.RequestNetworkOperation;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我的请求: 用户提交的登记,下拉刷新
 */
public class PersonalMyRequestActivity extends Activity {

	private PullToRefreshListView mPullRefreshListView;
	private SimpleAdapter mAdapter;
	/**
	 * Backs the adapter and is replaced as a whole after each successful fetch.
	 */
	ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_my_request);
		((TextView) findViewById(R.id.tvTitle)).setText("我的请求");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull starts a new task.
				new GetDataTask().execute();
			}
		});
		mAdapter = new SimpleAdapter(this, mData, R.layout.listview_myrequest,
				new String[] { "title", "status", "date", "remark" },
				new int[] { R.id.tvTitle, R.id.tvStatus, R.id.tvDate, R.id.tvRemark });
		mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
		// Loads the list once when the screen opens, without waiting for a pull.
		new GetDataTask().execute();
	}

	public void btnBackOnClick(View view) {
		finish();
	}

	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Map<String, Object>>> {
		@Override
		protected ArrayList<Map<String, Object>> doInBackground(Void... params) {
			return new RequestNetworkOperation().getHLMyRequest(CommonUtil.getUserToken(PersonalMyRequestActivity.this));
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> result) {
			if (result != null) {
				// Cleared first so that repeated refreshes replace rows instead of duplicating
				// them. A null result keeps the old rows.
				mData.clear();
				mData.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
			// Sits outside the null check, so a failed fetch still ends the pull animation.
			mPullRefreshListView.onRefreshComplete();
		}
	}
}
