/*
 * Settings screen with change-password and logout rows. Logout posts to the server, clears the
 * local login info and closes the screen.
 */
package com.zallatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.UserNetworkOperation;

/**
 * 设置: 修改密码、退出登录
 */
public class PersonalMySettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_my_setting);
		((TextView) findViewById(R.id.tvTitle)).setText("设置");
		findViewById(R.id.llChangePassword).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PersonalMySettingActivity.this, ChangePasswordActivity.class));
			}
		});
		findViewById(R.id.llExit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logout();
			}
		});
	}

	/**
	 * 退出登录: 通知服务器结束登录,清除本地的登录信息后返回
	 */
	private void logout() {
		// The post's result and the StringBuffer are discarded, so the local logout runs whether
		// or not the post succeeds. The token is read here, before setLogoutInfo runs.
		new UserNetworkOperation().postUserLogout(CommonUtil.getUserToken(this), new StringBuffer());
		CommonUtil.setLogoutInfo(this);
		finish();
	}

	public void btnBackOnClick(View view) {
		finish();
	}
}
