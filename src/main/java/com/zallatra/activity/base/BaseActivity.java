package com.zallatra.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;

/**
 * 界面基类: 子类在initContentView中设置界面, handler处理m_handler收到的消息
 */
public abstract class BaseActivity extends Activity
{
	/** 处理中的进度框 */
	protected ProgressDialog processProgress;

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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initContentView(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		if (processProgress != null && processProgress.isShowing())
			processProgress.dismiss();
		super.onDestroy();
	}

	protected abstract void initContentView(Bundle savedInstanceState);

	protected abstract void receiver(Intent intent);

	protected abstract void handler(Message msg);
}
