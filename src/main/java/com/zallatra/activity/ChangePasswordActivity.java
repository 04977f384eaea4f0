/*
 * Lets a signed-in user change their password. The activity reads the old and new password fields
 * and passes them, with the stored user token and phone number, to a presenter built around this
 * activity. The presenter answers through the ChangePasswordView callbacks here, which show or
 * hide a progress dialog, show toasts and close the screen. A text watcher on both fields recolors
 * the submit button's background as the fields are filled or cleared.
 */
package com.zallatra.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zallatra.R;
import com.zallatra.activity.base.BaseActivity;
import com.zallatra.comm.CommonUtil;
import com.zallatra.presenter.ChangePasswordPresenter;
import com.zallatra.presenter.impl.ChangePasswordPresenterImpl;
import com.zallatra.view.ChangePasswordView;

public class ChangePasswordActivity extends BaseActivity implements ChangePasswordView,View.OnClickListener{

	private ChangePasswordPresenter presenter = new ChangePasswordPresenterImpl(this);

	private LinearLayout ll_submit;
	private EditText etOldPassword;
	private EditText etNewPassword;

	private int m_iActivityNext;
	private GradientDrawable gradientDrawable;
	private String mobile;
	private int type;
	
	/**
	 * Order matters: initView must bind the views before initData reads the submit button's
	 * background and before initListener attaches listeners to those same views.
	 */
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_password);
		initView();
		initData();
		initListener();
	}
	protected void initView() {
		etOldPassword = (EditText) findViewById(R.id.etOldPassword);
		etNewPassword = (EditText) findViewById(R.id.etNewPassword);
		ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("修改密码");
	}

	protected void initListener() {
		ll_submit.setOnClickListener(this);
		etOldPassword.addTextChangedListener(new EditTextWatcher());
		etNewPassword.addTextChangedListener(new EditTextWatcher());
	}

	protected void initData() {
		m_iActivityNext = CommonUtil.getActivityNextAfterLogin(this);

		// The button background is cast to a GradientDrawable and this instance is kept, so the
		// watcher can recolor it later. It starts as a translucent tint of the blue.
		gradientDrawable = (GradientDrawable) ll_submit.getBackground();
		gradientDrawable.setColor(Color.parseColor("#3232b4ca"));
		
		// The phone number is read once here and then reused on every submit.
		mobile = CommonUtil.getUserPhoneNo(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_submit:
			// The button color is only a visual cue. This line sends whatever text both fields
			// hold at the moment of the click, empty included, and the presenter handles the
			// result.
			presenter.changePassword(CommonUtil.getUserToken(this), mobile,etOldPassword.getText().toString(),etNewPassword.getText().toString());
			break;
		case R.id.tvClose:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	@Override
	protected void receiver(Intent intent) {
		
	}
	@Override
	public void showProgress() {
		// The dialog is stored in processProgress so that hideProgress can dismiss it later.
		processProgress = ProgressDialog.show(this, "", getResources().getString(R.string.common_operate_processing_alert), true);		
	}
	@Override
	public void hideProgress() {
		// Dismisses the dialog that showProgress stored, so it relies on showProgress having been
		// called first.
		processProgress.dismiss();		
	}
	
	@Override
	public void showMessage(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onDestroy() {
        // The presenter is notified first, while the activity is still intact, and only then does
        // the base class tear it down.
        presenter.onDestroy();
        super.onDestroy();
    }
	@Override
	public void onError() {
		Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.common_error_service), Toast.LENGTH_SHORT).show();

	}
	@Override
	public void onResponseError(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void handler(Message msg) {

	}
	@Override
	public void navigateToHome() {
		// On success the screen simply closes, which returns the user to the activity beneath it.
		finish();
	}
	public void btnBackOnClick(View view) {
		finish();
	}
	class EditTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {
			// Both fields share this check, so an edit in either one re-evaluates both. For
			// example, old "abc" with new "" gives the tint with alpha 0x62, while two filled
			// fields give opaque 32b4ca.
			if (TextUtils.isEmpty(etOldPassword.getText().toString()) || TextUtils.isEmpty(etNewPassword.getText().toString())) {
				gradientDrawable.setColor(Color.parseColor("#6232b4ca"));
			} else {
				gradientDrawable.setColor(Color.parseColor("#32b4ca"));

			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

}
