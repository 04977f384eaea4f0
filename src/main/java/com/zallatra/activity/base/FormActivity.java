/*
 * Base for single-form screens: subclasses call initForm from onCreate, read fields with text or
 * spinner, and report with warn, success or failure. When the layout has a photo slot, a
 * PhotoHelper is created, and camera or album results reach it through onActivityResult.
 */
package com.zallatra.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.comm.PhotoHelper;

/**
 * 提交表单的界面: 标题、提交按钮、照片(布局中有iv0~iv3时)和警告/成功/失败对话框
 */
public abstract class FormActivity extends Activity
{
	protected PhotoHelper m_photoHelper;

	/** 设置布局和标题; 布局中有照片位iv0~iv3时可添加照片 */
	protected void initForm(int iLayout, String strTitle)
	{
		// Has to run before setContentView, which the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(iLayout);
		((TextView) findViewById(R.id.tvTitle)).setText(strTitle);
		LinearLayout llSubmit = (LinearLayout) findViewById(R.id.ll_submit);
		((GradientDrawable) llSubmit.getBackground()).setColor(Color.parseColor("#0084ff"));
		// Only iv0 is checked; iv1 to iv3 are assumed present with it, giving the helper four
		// slots.
		if (findViewById(R.id.iv0) != null)
			m_photoHelper = new PhotoHelper(this, (ImageView) findViewById(R.id.iv0), (ImageView) findViewById(R.id.iv1),
					(ImageView) findViewById(R.id.iv2), (ImageView) findViewById(R.id.iv3));
	}

	/** 输入框中去掉首尾空格的文字 */
	protected String text(int iId)
	{
		return ((EditText) findViewById(iId)).getText().toString().trim();
	}

	/** 下拉框: 收起时显示选中的文字,展开时列出各项 */
	protected Spinner spinner(int iId, String[] strItems)
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) findViewById(iId);
		spinner.setAdapter(adapter);
		return spinner;
	}

	/** 添加照片 */
	public void btnAddPhotoOnClick(View view)
	{
		// Works only on layouts that have iv0, since m_photoHelper is null otherwise.
		m_photoHelper.choose();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The helper consumes photo results; every other request falls through to the default
		// handling.
		if (m_photoHelper == null || !m_photoHelper.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	public void btnBackOnClick(View view)
	{
		finish();
	}

	/** 信息填写不全等警告 */
	protected void warn(String strMessage)
	{
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("警告").setMessage(strMessage)
				.setPositiveButton("确定", null).show();
	}

	/** 提交成功,确定后关闭界面 */
	protected void success(String strMessage)
	{
		// Not cancelable, so the only way out is the button, which closes the form.
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("成功").setMessage(strMessage)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	/** 提交失败,保留已填写的内容 */
	protected void failure(String strMessage)
	{
		// The dialog closes without finishing the activity, so the user can correct the form and
		// submit again.
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("失败").setMessage(strMessage)
				.setPositiveButton("确定", null).show();
	}
}
