/*
 * Collects a car move request with plate type, plate number, address and remark. It uploads the
 * photos and then posts the fields with up to four image references.
 */
package com.zallatra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.example.zallatra.R;
import com.zallatra.activity.base.FormActivity;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.ServiceNetworkOperation;

/**
 * 边界挪车: 号牌种类、号牌号码、地址、备注、最多四张照片
 */
public class BianJieNuoCheActivity extends FormActivity {

	/** 号牌种类 */
	private static final String[] m_strPlateTypes = { "小型汽车", "大型汽车", "挂车", "摩托车", "新能源汽车" };
	/**
	 * The selected item's text is sent, not its position.
	 */
	private Spinner spPlateType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initForm(R.layout.activity_bian_jie_nuo_che, "边界挪车");
		spPlateType = spinner(R.id.spinner1, m_strPlateTypes);
	}

	public void btnConfirmOnClick(View view) {
		String strHphm = text(R.id.etHphm);
		String strAddress = text(R.id.etAddress);
		// Plate number and address are required. The remark may be empty.
		if (strHphm.length() == 0 || strAddress.length() == 0) {
			warn("信息填写不全!");
			return;
		}
		String strToken = CommonUtil.getUserToken(this);
		StringBuffer strDesc = new StringBuffer();
		String[] images = m_photoHelper.upload(strToken, strDesc);
		// The plate type label itself goes to the server, so rewording the array changes what is
		// sent. The post runs only after upload returned an array.
		if (images != null && new ServiceNetworkOperation().postCarMoveRequestV2(strHphm,
				String.valueOf(spPlateType.getSelectedItem()), strAddress, text(R.id.edtRemark),
				images[0], images[1], images[2], images[3], strToken, strDesc))
			success("挪车请求已提交，请等待工作人员处理！");
		else
			failure(strDesc.toString());
	}
}
