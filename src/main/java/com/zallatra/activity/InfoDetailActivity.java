/*
 * Shows the HTML body of one info item, choosing which fetch to run by the page index passed in.
 * The extras supply the index, id and title, and the body is loaded in the background.
 */
package com.zallatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.network.InfoNetworkOperation;

/**
 * 资讯详情: 城市动态、通知公告、安全防范的正文
 */
public class InfoDetailActivity extends Activity {

	/** 0 城市动态, 1 通知公告, 3 安全防范; 与InfoFragment的页索引一致 */
	private int m_iCurrentPageIndex = 0;
	private long m_lId = 0;
	private TextView tvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_info_detail);
		Intent intent = getIntent();
		// A missing index gives 0, which leads to the news fetch.
		m_iCurrentPageIndex = intent.getIntExtra("currentPageIndex", 0);
		m_lId = intent.getLongExtra("id", 0);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(intent.getStringExtra("title"));
		tvContent = (TextView) findViewById(R.id.tvContent);
		new GetDataTask().execute();
	}

	public void btnBackOnClick(View view) {
		finish();
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			InfoNetworkOperation infoNetworkOperation = new InfoNetworkOperation();
			// Index 1 fetches an announcement and index 3 a safety item. Every other value,
			// including 0 and 2, falls through to news; for example, index 2 calls getNewsContent.
			if (m_iCurrentPageIndex == 1)
				return infoNetworkOperation.getAnnouncementContent(m_lId);
			else if (m_iCurrentPageIndex == 3)
				return infoNetworkOperation.getSafetyPrecautionsContent(m_lId);
			else
				return infoNetworkOperation.getNewsContent(m_lId);
		}

		@Override
		protected void onPostExecute(String result) {
			// Tags in the body are rendered as formatted text rather than shown literally.
			tvContent.setText(Html.fromHtml(result));
		}
	}
}
