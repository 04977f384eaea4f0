/*
 * Collects a no-ID hotel stay registration, uploads the photos, and then posts hotel, guest, ID,
 * check-in date and optional fields with up to four image references.
 */
package com.zallatra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.activity.base.FormActivity;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.RequestNetworkOperation;
import com.zallatra.widget.pickerview.DatePickerPopup;

/**
 * 无证无房开旅馆登记
 */
public class BanShiNoIDHotelRegistrationActivity extends FormActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initForm(R.layout.activity_ban_shi_no_idhotel_registration, "无证无房开旅馆登记");
	}

	/** 入住日期 */
	public void btnDateOnClick(View view) {
		// The clicked view is cast to TextView, so the date control in the layout must be one, or
		// the cast throws.
		DatePickerPopup.show(this, (TextView) view);
	}

	public void btnConfirmOnClick(View view) {
		String strHotelName = text(R.id.edtHotelName);
		String strGuestName = text(R.id.edtGuestName);
		String strIds = text(R.id.edtID);
		String strCheckinDate = text(R.id.edtCheckingDate);
		// Hotel, guest, ID and check-in date are required. Phone and police station may be empty.
		if (strHotelName.length() == 0 || strGuestName.length() == 0 || strIds.length() == 0 || strCheckinDate.length() == 0) {
			warn("信息填写不全!");
			return;
		}
		String strToken = CommonUtil.getUserToken(this);
		StringBuffer strDesc = new StringBuffer();
		String[] images = m_photoHelper.upload(strToken, strDesc);
		// The post is skipped when upload returns null. On either failure path, the text left in
		// strDesc is shown.
		if (images != null && new RequestNetworkOperation().postNoIDHotelRegistration(strHotelName, strGuestName,
				text(R.id.edtPhone), strIds, strCheckinDate, text(R.id.edtPoliceStationName),
				images[0], images[1], images[2], images[3], strToken, strDesc))
			success("登记已提交，请等待工作人员处理！");
		else
			failure(strDesc.toString());
	}
}
