/*
 * Sets a password using the phone and verification code passed in, then logs in. It either
 * registers a new account or resets an existing one, and the intent's type picks which. The submit
 * row hands both password entries and the code to the presenter. The login callback then ends in
 * goOnAfterLogin.
 */
package com.zallatra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.activity.base.BaseActivity;
import com.zallatra.comm.CommonUtil;
import com.zallatra.models.LoginInfo;
import com.zallatra.presenter.ResetPasswordPresenter;
import com.zallatra.presenter.impl.ResetPasswordPresenterImpl;
import com.zallatra.view.ResetPasswordView;

/**
 * 设置密码: 注册时设置密码,找回密码时设置新密码; 完成后即登录
 */
public class ResetPasswordActivity extends BaseActivity implements ResetPasswordView
{
	private ResetPasswordPresenter presenter = new ResetPasswordPresenterImpl(this);
	private EditText etNew;
	private EditText etAgain;

	@Override
	protected void initContentView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_reset_password);
		// The code and phone are read once and kept final so the click listener can use them.
		final String strCode = getIntent().getStringExtra("code");
		final String strPhone = getIntent().getStringExtra("phone");
		// A missing type counts as registration. Any value other than m_iRegVerifyType takes the
		// reset path instead.
		final boolean bRegister = getIntent().getIntExtra("type", CommonUtil.m_iRegVerifyType) == CommonUtil.m_iRegVerifyType;
		((TextView) findViewById(R.id.tvTitle)).setText(bRegister ? "设置密码" : "设置新密码");
		((TextView) findViewById(R.id.tv_submit)).setText("完成");
		etNew = (EditText) findViewById(R.id.et_new);
		etAgain = (EditText) findViewById(R.id.et_again);
		findViewById(R.id.ll_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both entries are passed untrimmed, and the presenter receives the confirmation
				// along with the first entry.
				String strPassword = etNew.getText().toString();
				String strAgain = etAgain.getText().toString();
				if (bRegister)
					presenter.register(strPhone, strPassword, strAgain, strCode);
				else
					presenter.resetPassword(strPhone, strPassword, strAgain, strCode);
			}
		});
	}

	@Override
	public void login(LoginInfo data)
	{
		// Continues with the returned info the same way LoginActivity does after a successful
		// login.
		goOnAfterLogin(data);
	}

	@Override
	public void navigateToLogin()
	{
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// The presenter is released before the activity's own teardown.
		presenter.onDestroy();
		super.onDestroy();
	}
}
