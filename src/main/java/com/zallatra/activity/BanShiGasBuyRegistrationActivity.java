/*
 * Collects a gas purchase registration, uploads the photos, and then posts station, buyer, ID, buy
 * date and optional fields with up to four image references.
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
 * 燃气购销登记
 */
public class BanShiGasBuyRegistrationActivity extends FormActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initForm(R.layout.activity_ban_shi_gas_buy_registration, "燃气购销登记");
	}

	/** 购买日期 */
	public void btnDateOnClick(View view) {
		// The clicked view is cast to TextView, so the date control in the layout must be one, or
		// the cast throws.
		DatePickerPopup.show(this, (TextView) view);
	}

	public void btnConfirmOnClick(View view) {
		String strStationName = text(R.id.edtGasStationName);
		String strBuyerName = text(R.id.edtBuyerName);
		String strIds = text(R.id.edtID);
		String strBuyDate = text(R.id.edtBuyDate);
		// Station, buyer, ID and buy date are required. Phone, remark and police station may be
		// empty.
		if (strStationName.length() == 0 || strBuyerName.length() == 0 || strIds.length() == 0 || strBuyDate.length() == 0) {
			warn("信息填写不全!");
			return;
		}
		String strToken = CommonUtil.getUserToken(this);
		StringBuffer strDesc = new StringBuffer();
		String[] images = m_photoHelper.upload(strToken, strDesc);
		// The post is skipped when upload returns null. On either failure path, the text left in
		// strDesc is shown.
		if (images != null && new RequestNetworkOperation().postGasBuyRegistration(strStationName, strBuyerName,
				text(R.id.edtPhone), strIds, text(R.id.edtRemark), strBuyDate, text(R.id.edtPoliceStationName),
				images[0], images[1], images[2], images[3], strToken, strDesc))
			success("登记已提交，请等待工作人员处理！");
		else
			failure(strDesc.toString());
	}
}
