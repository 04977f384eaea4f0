/*
 * Collects a phone number for password recovery and hands it to the presenter, which was given
 * this activity as its view. The activity's navigateToSendValidate then opens ValidateActivity for
 * that number. ValidateActivity is started for a result, so when it finishes with RESULT_OK the
 * inherited onActivityResult closes this screen too.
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
import com.zallatra.presenter.SendValidatePresenter;
import com.zallatra.presenter.impl.SendValidatePresenterImpl;
import com.zallatra.view.SendValidateView;

/**
 * 忘记密码: 输入手机号后进入验证界面发送验证码
 */
public class SendValidateActivity extends BaseActivity implements SendValidateView
{
	/**
	 * Built in a field initializer, so the presenter exists before initContentView wires the
	 * submit button to it.
	 */
	private SendValidatePresenter presenter = new SendValidatePresenterImpl(this);
	private EditText etMobile;

	@Override
	protected void initContentView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_send_validate);
		((TextView) findViewById(R.id.tvTitle)).setText("忘记密码");
		((TextView) findViewById(R.id.tv_submit)).setText("下一步");
		etMobile = (EditText) findViewById(R.id.et_mobile);
		findViewById(R.id.ll_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				presenter.navigateToSendValidate(CommonUtil.m_iChangePasswordVerifyType, etMobile.getText().toString().trim());
			}
		});
	}

	@Override
	public void navigateToSendValidate(int type, String phone)
	{
		Intent intent = new Intent(this, ValidateActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("type", type);
		// codeSent false makes ValidateActivity request a code itself as soon as it opens, instead
		// of only starting the countdown.
		intent.putExtra("codeSent", false);
		intent.putExtra("activityNext", CommonUtil.getActivityNextAfterLogin(this));
		startActivityForResult(intent, CommonUtil.RequestResultCode.RESET_PASSWORD_REQUEST);
	}

	@Override
	protected void onDestroy()
	{
		presenter.onDestroy();
		super.onDestroy();
	}
}
