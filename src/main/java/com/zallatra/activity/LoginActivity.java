/*
 * Login screen acting as the view for a LoginPresenter. The submit row sends the credentials to
 * the presenter, and a successful login arrives in navigateToHome, which hands the LoginInfo to
 * goOnAfterLogin. The register link offers registration or password recovery. Each of these is
 * started for result and carries the activityNext value from CommonUtil.
 */
package com.zallatra.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.zallatra.R;
import com.zallatra.activity.base.BaseActivity;
import com.zallatra.comm.CommonUtil;
import com.zallatra.models.LoginInfo;
import com.zallatra.presenter.LoginPresenter;
import com.zallatra.presenter.impl.LoginPresenterImpl;
import com.zallatra.view.LoginView;

/**
 * 登录; 登录成功后打开启动登录的功能界面(activityNext)
 */
public class LoginActivity extends BaseActivity implements LoginView
{
	/**
	 * Created with this during field initialization, so it exists before initContentView wires the
	 * click listeners.
	 */
	private LoginPresenter presenter = new LoginPresenterImpl(this);
	private EditText etLoginName;
	private EditText etPassword;

	@Override
	protected void initContentView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_login);
		etLoginName = (EditText) findViewById(R.id.et_login_name);
		etPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.ll_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The login name is trimmed, while the password is passed exactly as typed.
				presenter.validateCredentials(etLoginName.getText().toString().trim(), etPassword.getText().toString());
			}
		});
		findViewById(R.id.tvRegister).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Goes through the presenter rather than showing the sheet directly.
				presenter.showActionSheet();
			}
		});
	}

	@Override
	public void navigateToHome(LoginInfo loginInfo)
	{
		goOnAfterLogin(loginInfo);
	}

	@Override
	public void showActionSheet()
	{
		new AlertDialog.Builder(this)
				.setItems(new String[] { "注册", "忘记密码" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 starts registration from here. Item 1 goes back through the
						// presenter for password recovery.
						if (which == 0)
							startFlow(RegisterActivity.class, CommonUtil.RequestResultCode.REGISTER_REQUEST);
						else
							presenter.navigateToSendValidate();
					}
				})
				.show();
	}

	@Override
	public void navigateToSendValidate()
	{
		startFlow(SendValidateActivity.class, CommonUtil.RequestResultCode.RESET_PASSWORD_REQUEST);
	}

	/** 注册或找回密码,完成时该流程已登录 */
	private void startFlow(Class<?> activity, int requestCode)
	{
		// Each flow gets its own request code and the activityNext value read from CommonUtil.
		Intent intent = new Intent(this, activity);
		intent.putExtra("activityNext", CommonUtil.getActivityNextAfterLogin(this));
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onDestroy()
	{
		// The presenter is released before the activity's own teardown.
		presenter.onDestroy();
		super.onDestroy();
	}
}
