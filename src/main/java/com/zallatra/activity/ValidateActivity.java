/*
 * Takes an SMS verification code for a phone number, passes it to the presenter and implements the
 * view callbacks: opening ResetPasswordActivity, signing in, or closing. The type extra decides
 * both which code is requested and which request code starts the next screen. A resend countdown
 * runs on the base class's main-thread handler: startCountDown seeds it, and handler re-posts
 * itself each second until zero.
 */
package com.zallatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.activity.base.BaseActivity;
import com.zallatra.comm.CommonUtil;
import com.zallatra.models.LoginInfo;
import com.zallatra.presenter.ValidatePresenter;
import com.zallatra.presenter.impl.ValidatePresenterImpl;
import com.zallatra.view.ValidateView;
import com.zallatra.widget.gridpasswordview.GridPasswordView;

/**
 * 输入短信验证码; 60秒后可重新发送
 */
public class ValidateActivity extends BaseActivity implements ValidateView
{
	/** 重新发送验证码的等待秒数 */
	private static final int m_iCountDownSeconds = 60;

	private ValidatePresenter presenter = new ValidatePresenterImpl(this);
	private GridPasswordView gpvCode;
	private View llRestSend;
	private View llCountDown;
	private TextView tvTime;
	private String m_strMobile;
	private int m_iType;
	private int m_iSecondsLeft;

	@Override
	protected void initContentView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_validate);
		((TextView) findViewById(R.id.tvTitle)).setText("输入验证码");
		((TextView) findViewById(R.id.tv_submit)).setText("下一步");
		m_strMobile = getIntent().getStringExtra("phone");
		// Defaults to the registration type when the extra is absent.
		m_iType = getIntent().getIntExtra("type", CommonUtil.m_iRegVerifyType);
		((TextView) findViewById(R.id.tv_mobile)).setText(m_strMobile);
		gpvCode = (GridPasswordView) findViewById(R.id.gpv_textVisiblePassword);
		llRestSend = findViewById(R.id.ll_rest_send);
		llCountDown = findViewById(R.id.ll_count_down);
		tvTime = (TextView) findViewById(R.id.tv_time);
		gpvCode.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			public void onTextChanged(String psw) {
			}

			public void onInputFinish(String psw) {
				presenter.navigateToResetPassword(m_strMobile, psw, m_iType);
			}
		});
		findViewById(R.id.ll_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				presenter.navigateToResetPassword(m_strMobile, gpvCode.getPassWord(), m_iType);
			}
		});
		llRestSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendCode();
			}
		});
		// The previous screen may already have sent a code. In that case only the wait starts;
		// otherwise a code is requested now.
		if (getIntent().getBooleanExtra("codeSent", false))
			presenter.startCountDown();
		else
			sendCode();
	}

	private void sendCode()
	{
		presenter.sendIdentifyingCodeByMobile(m_strMobile, String.valueOf(m_iType));
	}

	@Override
	public void startCountDown()
	{
		m_iSecondsLeft = m_iCountDownSeconds;
		llRestSend.setVisibility(View.GONE);
		llCountDown.setVisibility(View.VISIBLE);
		// Dropping any pending tick keeps a restart from running two chains, which would count
		// down twice as fast.
		m_handler.removeMessages(0);
		m_handler.sendEmptyMessage(0);
	}

	@Override
	protected void handler(Message msg)
	{
		// Trace: the first tick shows 60 and leaves 59, and the tick 59 seconds later shows 1. The
		// tick after that, 60 seconds after the start, finds 0 and swaps the resend link back in.
		if (m_iSecondsLeft == 0) {
			llCountDown.setVisibility(View.GONE);
			llRestSend.setVisibility(View.VISIBLE);
			return;
		}
		tvTime.setText(m_iSecondsLeft + "秒后可重新发送");
		m_iSecondsLeft--;
		m_handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void navigateToResetPassword(String code, String phone, int type)
	{
		Intent intent = new Intent(this, ResetPasswordActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("phone", phone);
		intent.putExtra("type", type);
		intent.putExtra("activityNext", CommonUtil.getActivityNextAfterLogin(this));
		// Registration codes use REGISTER_REQUEST and the others use RESET_PASSWORD_REQUEST.
		// Either one coming back with RESULT_OK makes the base class close this screen as well.
		startActivityForResult(intent, type == CommonUtil.m_iRegVerifyType
				? CommonUtil.RequestResultCode.REGISTER_REQUEST : CommonUtil.RequestResultCode.RESET_PASSWORD_REQUEST);
	}

	@Override
	public void checkCodeResult(boolean result)
	{
		if (!result)
			showMessage("验证码错误");
	}

	@Override
	public void login(LoginInfo data)
	{
		goOnAfterLogin(data);
	}

	@Override
	public void navigateToHome()
	{
		// Opens whatever screen was waiting on sign-in, then reports RESULT_OK so screens earlier
		// in the chain close too.
		CommonUtil.goActivityAfterLogin(this, CommonUtil.getActivityNextAfterLogin(this));
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void navigateToLogin()
	{
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// Stops the tick chain so handler does not touch views after destruction.
		m_handler.removeMessages(0);
		presenter.onDestroy();
		super.onDestroy();
	}
}
