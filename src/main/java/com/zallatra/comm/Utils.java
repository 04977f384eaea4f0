/*
 * Small view helpers: a one-second click lock and hiding the soft keyboard.
 */
package com.zallatra.comm;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面工具类
 */
public class Utils
{
	/** 防止重复点击的间隔(毫秒) */
	private static final long m_lDisabledTime = 1000;

	/**
	 * 短时间内禁用控件,防止重复点击
	 */
	public static void disabledView(final View view)
	{
		view.setEnabled(false);
		// Re-enabling is posted to the view's own queue, so it runs on the UI thread 1000 ms
		// later.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, m_lDisabledTime);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideInput(Context context, View view)
	{
		// A null view is ignored; otherwise the keyboard closes for the view's window token.
		if (view == null)
			return;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
