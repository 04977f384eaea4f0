/*
 * Shows a list of service guide entries for one group, whose id and header text come from the
 * launching intent. On creation a background task fetches the entries over the network. It appends
 * them to the list that backs the adapter and then refreshes the view. Tapping a row opens the
 * detail screen with that row's guide id, app service id and title.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.network.InfoNetworkOperation;

import java.util.ArrayList;
import java.util.Map;

public class BanShiZhiNanListActivity extends Activity {

	private ListView lvbanshi;
	private SimpleAdapter mAdapter;
	/**
	 * The adapter holds this same list, so rows are added to it in place rather than by replacing
	 * it.
	 */
	ArrayList<Map<String, Object>> m_alZhiNan = new ArrayList<Map<String, Object>>();
	long m_lGroupId = 0;
	String m_strHeadText = "";
		
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Map<String, Object>>> 
    {

        @Override
        protected ArrayList<Map<String, Object>> doInBackground(Void... params) {

        	InfoNetworkOperation infoWorkOperation = new InfoNetworkOperation();

			// Runs on a worker thread; a null result leaves the list unchanged.
			return infoWorkOperation.getHLServiceGuide(m_lGroupId);
        }

        @Override
        protected void onPostExecute(ArrayList<Map<String, Object>> result) {
          
          if (result != null) 
          {
          	for (int i = 0; i < result.size(); i++) 
          	{
          		m_alZhiNan.add(result.get(i));
          	}
          	// Called on the UI thread after the list is mutated, so the list view picks up the new
          	// rows.
          	mAdapter.notifyDataSetChanged();
          }
          super.onPostExecute(result);
        }
    }
	
	private void initListViewPage()
	{
		new GetDataTask().execute();
	}
	
	private void itemClickInner(View view,int pos)
	{
		// A missing key becomes the string "null", which makes parseLong throw.
		long lId = Long.parseLong(String.valueOf(m_alZhiNan.get(pos).get("guide_id")));
		long lAppServiceId = Long.parseLong(String.valueOf(m_alZhiNan.get(pos).get("app_service_id")));
		String strTitle = String.valueOf(m_alZhiNan.get(pos).get("title"));

		Intent intent = new Intent(this, BanShiZhiNanDetailActivity.class);
     	intent.putExtra("id", lId);
     	intent.putExtra("appserviceid", lAppServiceId);
     	intent.putExtra("title", strTitle);
     	startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		
		setContentView(R.layout.activity_ban_shi_zhi_nan_list);
		
		Intent intent = getIntent();
		// Falls back to group 0 when the extra is absent.
		m_lGroupId = intent.getLongExtra("id", 0);
		m_strHeadText = intent.getStringExtra("head");
		
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(m_strHeadText);

		lvbanshi = (ListView)findViewById(R.id.lvbanshi);
		
		// The task is started before mAdapter exists; this works because onPostExecute is queued
		// on the main thread and runs only after onCreate returns.
		initListViewPage();
		this.registerForContextMenu(lvbanshi);
		
		// Binds each entry's "title" value to the tvTitle view of the row layout.
		mAdapter = new SimpleAdapter(this,
				m_alZhiNan,
                R.layout.listview_banshizhinan,
                new String[] {"title"},
                new int[] {R.id.tvTitle});
		lvbanshi.setAdapter(mAdapter);
		lvbanshi.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, 
					View view, int pos, long id) 
			{
				itemClickInner(view,pos);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ban_shi_zhi_nan_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void btnBackOnClick(View v)
	{
		finish();
	}
}
