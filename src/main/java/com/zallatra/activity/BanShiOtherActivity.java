/*
 * Lists a department's other service items and opens the tapped one as a web page. The department
 * id and title come from the starting intent, or from BanShiFragment.m_mapLoginDepartment when
 * that intent has no id. The list is filled once by a background fetch for that id.
 */
package com.zallatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.RequestNetworkOperation;

import java.util.ArrayList;
import java.util.Map;

/**
 * 部门的其他办事项目; 点击打开项目的网页
 */
public class BanShiOtherActivity extends Activity {

	private SimpleAdapter mAdapter;
	ArrayList<Map<String, Object>> m_alOther = new ArrayList<Map<String, Object>>();
	/**
	 * Stays 0 when neither the intent nor the remembered department supplies an id. The value 0 is
	 * then still sent to the fetch.
	 */
	long m_lDepartmentId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ban_shi_other);
		Intent intent = getIntent();
		// After a login from a department entry, CommonUtil starts this screen without an id.
		if (!intent.hasExtra("id") && BanShiFragment.m_mapLoginDepartment != null)
			intent = BanShiFragment.departmentIntent(this, BanShiFragment.m_mapLoginDepartment);
		// intent may now be the rebuilt one, in which case both id and title come from the
		// remembered department. getIntent itself is unchanged.
		m_lDepartmentId = intent.getLongExtra("id", 0);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(intent.getStringExtra("title"));
		ListView lvbanshi = (ListView) findViewById(R.id.lvbanshi);
		mAdapter = new SimpleAdapter(this, m_alOther, R.layout.listview_banshizhinan,
				new String[] { "title" }, new int[] { R.id.tvTitle });
		lvbanshi.setAdapter(mAdapter);
		lvbanshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The row's url is appended to the base URL exactly as stored, with no separator
				// added, so it must already be relative to that base.
				String strUrl = CommonUtil.getWebBaseURL() + m_alOther.get(pos).get("url");
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)));
			}
		});
		new GetDataTask().execute();
	}

	public void btnBackOnClick(View view) {
		finish();
	}

	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Map<String, Object>>> {
		@Override
		protected ArrayList<Map<String, Object>> doInBackground(Void... params) {
			return new RequestNetworkOperation().getHLBanShiOtherList(m_lDepartmentId);
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> result) {
			// Rows are appended once. A null result leaves the list empty.
			if (result != null) {
				m_alOther.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
