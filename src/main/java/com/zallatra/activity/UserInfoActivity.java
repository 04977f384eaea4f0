/*
 * Shows the signed-in user's stored profile and lets the user change the head image and sex. Each
 * change is sent to the server and saved locally only when the server call succeeds. Values come
 * from CommonUtil's stored user data; the head image loads through ImageLoader and the QR code is
 * decoded from base64 into a bitmap.
 */
package com.zallatra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.comm.CommonUtil;
import com.zallatra.comm.ImageLoader;
import com.zallatra.comm.PhotoHelper;
import com.zallatra.network.ServiceNetworkOperation;
import com.zallatra.network.UserNetworkOperation;

/**
 * 个人信息: 头像、手机号、性别、二维码; 可更换头像和性别
 */
public class UserInfoActivity extends Activity {

	private ImageView ivHead;
	private TextView tvSex;
	private PhotoHelper m_photoHelper;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_info);
		((TextView) findViewById(R.id.tvTitle)).setText("个人信息");
		imageLoader = new ImageLoader(getApplicationContext());
		ivHead = (ImageView) findViewById(R.id.ivHead);
		tvSex = (TextView) findViewById(R.id.tvSex);
		((TextView) findViewById(R.id.tvPhoneNo)).setText(CommonUtil.getUserPhoneNo(this));
		tvSex.setText(CommonUtil.getUserSex(this));
		// An empty stored value skips loading and leaves the layout's default image in place.
		if (!TextUtils.isEmpty(CommonUtil.getUserHead(this)))
			imageLoader.DisplayImage(CommonUtil.getUserHead(this), ivHead);
		if (!TextUtils.isEmpty(CommonUtil.getUserQrCode(this)))
			((ImageView) findViewById(R.id.imgView)).setImageBitmap(
					CommonUtil.Bytes2Bitmap(CommonUtil.BASE64decode(CommonUtil.getUserQrCode(this))));
		findViewById(R.id.llHead).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A fresh helper with a single slot is made on every tap, so each choice replaces
				// the last and the one-photo limit is never reached across taps.
				m_photoHelper = new PhotoHelper(UserInfoActivity.this, ivHead);
				m_photoHelper.choose();
			}
		});
		findViewById(R.id.llSex).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chooseSex();
			}
		});
	}

	private void chooseSex() {
		final String[] sexes = { "男", "女" };
		new AlertDialog.Builder(this).setItems(sexes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer strDesc = new StringBuffer();
				// which is the tapped index, 0 for the first item and 1 for the second, and is
				// sent as it is. The label and the local copy change only after the server accepts
				// it.
				if (new UserNetworkOperation().postUserSex(which, CommonUtil.getUserToken(UserInfoActivity.this), strDesc)) {
					CommonUtil.setUserSex(UserInfoActivity.this, sexes[which]);
					tvSex.setText(sexes[which]);
				} else {
					CommonUtil.dialog(strDesc.toString(), UserInfoActivity.this);
				}
			}
		}).show();
	}

	/**
	 * 选好头像后上传,并设为用户头像
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not a photo request get the default handling. A photo result is
		// consumed by the helper, which already shows the picked bitmap in ivHead.
		if (m_photoHelper == null || !m_photoHelper.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// Nothing was saved, as when the camera or album was cancelled.
		if (m_photoHelper.getCount() == 0)
			return;
		String strToken = CommonUtil.getUserToken(this);
		StringBuffer strDesc = new StringBuffer();
		StringBuffer strHeadImageUrl = new StringBuffer();
		String[] images = m_photoHelper.upload(strToken, strDesc);
		// The single slot's server name becomes the head image, and the returned URL is stored for
		// later display.
		if (images != null && new ServiceNetworkOperation().postHeadImage(images[0], strToken, strHeadImageUrl, strDesc))
			CommonUtil.setUserHeadImage(this, strHeadImageUrl.toString());
		else
			CommonUtil.dialog(strDesc.toString(), this);
	}

	public void btnBackOnClick(View view) {
		finish();
	}
}
