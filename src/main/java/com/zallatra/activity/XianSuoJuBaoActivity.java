/*
 * Submits a tip report with a title, content, address, a phone-callback flag and up to four
 * photos. All three text fields must be non-empty after trimming.
 */
package com.zallatra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.example.zallatra.R;
import com.zallatra.activity.base.FormActivity;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.ServiceNetworkOperation;

/**
 * 线索举报: 标题、是否电话回访、内容、地址、最多四张照片
 */
public class XianSuoJuBaoActivity extends FormActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initForm(R.layout.activity_xian_suo_ju_bao, "线索举报");
	}

	public void btnConfirmOnClick(View view) {
		String strTitle = text(R.id.title);
		String strContent = text(R.id.etContent);
		String strAddress = text(R.id.etAddress);
		if (strTitle.length() == 0 || strContent.length() == 0 || strAddress.length() == 0) {
			warn("信息填写不全!");
			return;
		}
		// A checked box maps to 1, otherwise 0.
		int iPhoneCallback = ((CheckBox) findViewById(R.id.ivCheck)).isChecked() ? 1 : 0;
		String strToken = CommonUtil.getUserToken(this);
		StringBuffer strDesc = new StringBuffer();
		// Photos go up first. A null result stops the report and shows the upload error; images[0]
		// to images[3] are empty strings for unused slots.
		String[] images = m_photoHelper.upload(strToken, strDesc);
		if (images != null && new ServiceNetworkOperation().postNewJBReport(strTitle, iPhoneCallback, strContent,
				strAddress, images[0], images[1], images[2], images[3], strToken, strDesc))
			success("举报已提交，请等待工作人员处理！");
		else
			failure(strDesc.toString());
	}
}
