/*
 * Lists the service-guide groups of one department and opens a group's guide list when a row is
 * tapped. The department id arrives as extra "id" and the heading as "head". The tapped row's
 * group_id and title are passed on under those same two keys, so BanShiZhiNanListActivity is
 * started the same way this screen is. Rows come from a single background fetch.
 */
package com.zallatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.network.InfoNetworkOperation;

import java.util.ArrayList;
import java.util.Map;

/**
 * 办事指南: 一个部门的办事分类
 */
public class BanShiZhiNanGroupListActivity extends Activity {

	private SimpleAdapter mAdapter;
	ArrayList<Map<String, Object>> m_alGroup = new ArrayList<Map<String, Object>>();
	long m_lDepartmentId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ban_shi_zhi_nan_group_list);
		Intent intent = getIntent();
		// A missing id gives 0, which is still sent to the fetch.
		m_lDepartmentId = intent.getLongExtra("id", 0);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(intent.getStringExtra("head"));
		ListView lvbanshi = (ListView) findViewById(R.id.lvbanshi);
		mAdapter = new SimpleAdapter(this, m_alGroup, R.layout.listview_banshizhinan,
				new String[] { "title" }, new int[] { R.id.tvTitle });
		lvbanshi.setAdapter(mAdapter);
		lvbanshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent(BanShiZhiNanGroupListActivity.this, BanShiZhiNanListActivity.class);
				// group_id may be of any type whose text parses as a long. A missing key becomes
				// the text "null", and parseLong then throws NumberFormatException.
				intent.putExtra("id", Long.parseLong(String.valueOf(m_alGroup.get(pos).get("group_id"))));
				// The group title becomes the next screen's heading.
				intent.putExtra("head", String.valueOf(m_alGroup.get(pos).get("title")));
				startActivity(intent);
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
			return new InfoNetworkOperation().getHLServiceGuideGroup(m_lDepartmentId);
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> result) {
			// Rows are appended once. A null result leaves the list empty.
			if (result != null) {
				m_alGroup.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
