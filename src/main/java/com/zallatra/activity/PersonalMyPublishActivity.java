/*
 * Lists the user's own service records under the title 我的服务 in a pull-to-refresh list. GetDataTask
 * fetches them with the stored user token on a worker thread and copies them into mData, the list
 * the SimpleAdapter holds, then tells the adapter to redraw. The first load runs from onCreate
 * while mData is empty; each pull runs the same task again.
 */
package com.zallatra.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.zallatra.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallatra.comm.CommonUtil;
import com.zallatra.comm.ImageLoader;
import com.zallatra.network.ServiceNetworkOperation;

import java.util.ArrayList;
import java.util.Map;

public class PersonalMyPublishActivity extends Activity {

	ImageLoader imageLoader;
	private PullToRefreshListView mPullRefreshListView;
	private SimpleAdapter mAdapter;
	String strWork;
	/**
	 * Shared with mAdapter by reference, so rows must be changed in place and followed by
	 * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
	 */
	ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

	private void initListViewPage()
	{
		// Skips the fetch when rows are already held.
		if(mData.size() == 0)
		{
			new GetDataTask().execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_my_publish);
		TextView tvHeadTitle = (TextView)findViewById(R.id.tvTitle);
		tvHeadTitle.setText("我的服务");

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		imageLoader = new ImageLoader(getApplicationContext());

		ListView actualListView = mPullRefreshListView.getRefreshableView();

		// Starts the task before mAdapter exists. onPostExecute only touches mAdapter after
		// onCreate returns, because it is delivered on the same UI thread that onCreate is running
		// on.
		initListViewPage();

		registerForContextMenu(actualListView);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");

					// Do work to refresh the list here.
					new GetDataTask().execute();
			}
		});
		mAdapter = new SimpleAdapter(this, mData, R.layout.listview_mypublish,
				new String[] { "service_type", "title", "status", "date","id","process_result" },
				new int[] {R.id.tvServiceType, R.id.tvTitle, R.id.tvStatus, R.id.tvDate,R.id.tvID,R.id.tvResult });
		actualListView.setAdapter(mAdapter);

		// set ViewBinder
		mAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
										String textRepresentation) {
				// Only ImageView targets are handled here: a non-empty value is loaded as an image
				// URL and an empty one hides the view. Returning false for other views lets
				// SimpleAdapter bind them itself.
				if (view instanceof ImageView) {
					ImageView i = (ImageView) view;
					if (!data.toString().isEmpty()) // 判断是否有图片
						imageLoader.DisplayImage(data.toString(),i);
					else
						i.setVisibility(View.GONE);
					return true;
				} else
					return false;
			}
		});
	}

		@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.personal_my_publish, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void btnBackOnClick(View view)
	{
		finish();
	}

	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Map<String, Object>>> {
		@Override
		protected ArrayList<Map<String, Object>> doInBackground(Void... params) {
			ServiceNetworkOperation serviceNetworkOperation = new ServiceNetworkOperation();
			return serviceNetworkOperation.getHLMyService(CommonUtil.getUserToken(PersonalMyPublishActivity.this));
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> result) {
			if(result != null)
			{
				// Rows are cleared only when the result has entries, so an empty result keeps the
				// list as it was instead of blanking it.
				if(result.size()>0)
					mData.clear();

				for(int i=0;i<result.size();i++)
					mData.add(result.get(i));

				mAdapter.notifyDataSetChanged();
			}
			// Runs for every outcome, including a null result, so the pull-to-refresh indicator
			// always stops.
			mPullRefreshListView.onRefreshComplete(); // 重要！

			super.onPostExecute(result);
		}
	}
}
