/*
 * Base for presenter-driven screens: onCreate removes the title bar and calls initContentView, and
 * m_handler hands main-thread messages to handler, which subclasses can override. It supplies the
 * progress dialog and toast feedback, and closes sign-in, registration and password screens in a
 * chain when the next screen succeeds.
 */
package com.zallatra.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.example.zallatra.R;
import com.zallatra.comm.CommonUtil;
import com.zallatra.models.LoginInfo;

/**
 * 界面基类: 子类在initContentView中设置界面, handler处理m_handler收到的消息;
 * 提供BaseView的进度框和提示
 */
public abstract class BaseActivity extends Activity
{
	/** 处理中的进度框 */
	protected ProgressDialog processProgress;

	/**
	 * Bound to the main looper, so handler runs on the UI thread and may touch views whatever
	 * thread sends the message.
	 */
	protected final Handler m_handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handler(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before initContentView, since a window feature cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initContentView(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		// Dismissing here keeps a visible dialog from outliving the activity's window.
		if (processProgress != null && processProgress.isShowing())
			processProgress.dismiss();
		super.onDestroy();
	}

	/** BaseView: 显示处理中的进度框 */
	public void showProgress()
	{
		// Each call creates a new dialog and keeps only the latest one in processProgress.
		processProgress = ProgressDialog.show(this, "", getResources().getString(R.string.common_operate_processing_alert), true);
	}

	/** BaseView: 关闭进度框 */
	public void hideProgress()
	{
		if (processProgress != null)
			processProgress.dismiss();
	}

	/** BaseView: 服务异常 */
	public void onError()
	{
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_error_service), Toast.LENGTH_SHORT).show();
	}

	/** BaseView: 服务器返回的错误描述 */
	public void onResponseError(String msg)
	{
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/** BaseView: 提示信息 */
	public void showMessage(String msg)
	{
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/** 标题栏返回 */
	public void btnBackOnClick(View view)
	{
		finish();
	}

	protected abstract void initContentView(Bundle savedInstanceState);

	/** 登录成功: 保存登录信息,打开登录前要去的界面,关闭登录流程的界面 */
	protected void goOnAfterLogin(LoginInfo loginInfo)
	{
		hideProgress();
		CommonUtil.setLoginInfo(this, loginInfo);
		// The next screen is read before this one finishes. RESULT_OK then lets the caller's
		// onActivityResult close the caller in turn.
		CommonUtil.goActivityAfterLogin(this, CommonUtil.getActivityNextAfterLogin(this));
		setResult(RESULT_OK);
		finish();
	}

	/** 登录、注册、找回密码的流程: 下一个界面完成登录时,本界面也关闭 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && (requestCode == CommonUtil.RequestResultCode.REGISTER_REQUEST
				|| requestCode == CommonUtil.RequestResultCode.RESET_PASSWORD_REQUEST)) {
			setResult(RESULT_OK);
			finish();
		}
	}

	protected void receiver(Intent intent)
	{
	}

	protected void handler(Message msg)
	{
	}
}
