/*
 * Shows a service guide's HTML content, fetched in the background by id. It offers an online
 * request button when the guide's appserviceid is 1 or 2. When logged in, the button opens the
 * matching request screen; otherwise it opens login with the matching code.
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
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.InfoNetworkOperation;

/**
 * 办事指南详情; 有在线办理业务的指南显示在线办理按钮
 */
public class BanShiZhiNanDetailActivity extends Activity {

	private long m_lId = 0;
	/** 在线办理业务: 1 个人居住登记, 2 居住房屋出租备案, 0 无 */
	private long m_lAppServiceId = 0;
	private TextView tvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ban_shi_zhi_nan_detail);
		Intent intent = getIntent();
		m_lId = intent.getLongExtra("id", 0);
		// A missing extra gives 0, which hides the button.
		m_lAppServiceId = intent.getLongExtra("appserviceid", 0);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(intent.getStringExtra("title"));
		tvContent = (TextView) findViewById(R.id.tvContent);
		View btnOnlineRequest = findViewById(R.id.btnOnlineRequest);
		// Only 1 and 2 show the button. Any other value hides it, not just 0.
		btnOnlineRequest.setVisibility(m_lAppServiceId == 1 || m_lAppServiceId == 2 ? View.VISIBLE : View.GONE);
		new GetDataTask().execute();
	}

	/**
	 * 在线办理; 未登录时先登录,登录后打开对应的业务界面
	 */
	public void btnOnlineRequestOnClick(View view) {
		// The login code is chosen by value: 1 picks the personal residence code, and any other
		// value picks the rental filing code. Since the button is hidden for other values, only 2
		// reaches the second branch.
		if (CommonUtil.isLogin(this))
			CommonUtil.goOnlineRequestActivity(this, m_lAppServiceId);
		else
			CommonUtil.goLoginActivity(this, m_lAppServiceId == 1
					? CommonUtil.m_iGeRenJuZhuActivity : CommonUtil.m_iJuZhuFangWuChuZuActivity);
	}

	public void btnBackOnClick(View view) {
		finish();
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return new InfoNetworkOperation().getServiceGuideContent(m_lId);
		}

		@Override
		protected void onPostExecute(String result) {
			// The result is parsed as HTML, so tags in the guide text are rendered rather than
			// shown literally.
			tvContent.setText(Html.fromHtml(result));
		}
	}
}
