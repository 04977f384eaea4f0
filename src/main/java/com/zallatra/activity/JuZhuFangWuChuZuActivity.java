/*
 * Posts a rental filing with tenant name, ID, address, company, and optional phone and landlord
 * fields, without photos.
 */
package com.zallatra.activity;

import android.os.Bundle;
import android.view.View;

import com.example.zallatra.R;
import com.zallatra.activity.base.FormActivity;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.RequestNetworkOperation;

/**
 * 居住房屋出租备案: 与个人居住登记同样的表单
 */
public class JuZhuFangWuChuZuActivity extends FormActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initForm(R.layout.activity_ju_zhu_fang_wu_chu_zu, "居住房屋出租备案");
	}

	public void btnConfirmOnClick(View view) {
		String strName = text(R.id.edtName);
		String strIds = text(R.id.edtID);
		String strAddress = text(R.id.edtAddress);
		String strCompany = text(R.id.edtCompany);
		// Name, ID, address and company are required.
		if (strName.length() == 0 || strIds.length() == 0 || strAddress.length() == 0 || strCompany.length() == 0) {
			warn("信息填写不全!");
			return;
		}
		StringBuffer strDesc = new StringBuffer();
		// No upload step runs before the post. On failure, a fixed message is shown instead of
		// strDesc's text.
		if (new RequestNetworkOperation().postNewRentalRegistration(strName, strIds, text(R.id.edtPhone), strAddress,
				strCompany, text(R.id.edtLandlordName), text(R.id.edtLandlordPhone), CommonUtil.getUserToken(this), strDesc))
			success("请求已经成功发送，请等待工作人员处理！");
		else
			failure("请求发送失败，请稍后重试!");
	}
}
