/*
 * Registration screen acting as the view for a RegisterPresenter. Submit sends the trimmed phone
 * to the presenter. navigateToValidate then opens ValidateActivity with the phone, the
 * registration verify type, codeSent set to true and the activityNext value.
 */
package com.zallatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.activity.base.BaseActivity;
import com.zallatra.comm.CommonUtil;
import com.zallatra.presenter.RegisterPresenter;
import com.zallatra.presenter.impl.RegisterPresenterImpl;
import com.zallatra.view.RegisterView;

/**
 * 注册: 输入手机号,发送验证码后进入验证界面
 */
public class RegisterActivity extends BaseActivity implements RegisterView
{
	private RegisterPresenter presenter = new RegisterPresenterImpl(this);
	private EditText etMobile;

	@Override
	protected void initContentView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_register);
		((TextView) findViewById(R.id.tvTitle)).setText("注册");
		((TextView) findViewById(R.id.tv_submit)).setText("获取验证码");
		etMobile = (EditText) findViewById(R.id.et_mobile);
		findViewById(R.id.ll_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leading and trailing spaces are removed from the phone before it reaches the
				// presenter.
				presenter.navigateToValidate(etMobile.getText().toString().trim());
			}
		});
	}

	@Override
	public void navigateToValidate(String phone)
	{
		Intent intent = new Intent(this, ValidateActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("type", CommonUtil.m_iRegVerifyType);
		intent.putExtra("codeSent", true);
		// Forwards the activityNext value from CommonUtil, as LoginActivity does for its flows.
		intent.putExtra("activityNext", CommonUtil.getActivityNextAfterLogin(this));
		// Uses REGISTER_REQUEST, the same code LoginActivity uses when it starts this screen.
		startActivityForResult(intent, CommonUtil.RequestResultCode.REGISTER_REQUEST);
	}

	@Override
	public void navigateToLogin()
	{
		finish();
	}

	@Override
	public void btnBackOnClick(View view)
	{
		// Back goes through the presenter rather than finishing directly. navigateToLogin is what
		// finishes the screen.
		presenter.navigateToLogin();
	}

	@Override
	protected void onDestroy()
	{
		presenter.onDestroy();
		super.onDestroy();
	}
}
