/*
 * Collects an account-book change registration, uploads the form's photos, and then posts the
 * fields with the user token and up to four image references. The selected change type is sent as
 * a 1-based code.
 */
package com.zallatra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.example.zallatra.R;
import com.zallatra.activity.base.FormActivity;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.RequestNetworkOperation;

/**
 * 帐本更换登记; 更换类型按顺序对应1、2、3
 */
public class BanShiAccountBookChangeActivity extends FormActivity {

	/** 更换类型 */
	private static final String[] m_strChangeTypes = { "帐本遗失", "帐本用完", "其他原因" };
	/**
	 * Holds the change-type choice. Its 0-based position becomes the code that is sent.
	 */
	private Spinner spChangeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initForm(R.layout.activity_ban_shi_account_book_change, "帐本更换登记");
		spChangeType = spinner(R.id.spinner1, m_strChangeTypes);
	}

	public void btnConfirmOnClick(View view) {
		String strName = text(R.id.edtRequestName);
		String strIds = text(R.id.edtRequestIds);
		String strValueBefore = text(R.id.edtValueBefore);
		String strValueAfter = text(R.id.edtValueAfter);
		// Name, ID, before value and after value are required. Phone and police station may be
		// empty.
		if (strName.length() == 0 || strIds.length() == 0 || strValueBefore.length() == 0 || strValueAfter.length() == 0) {
			warn("信息填写不全!");
			return;
		}
		String strToken = CommonUtil.getUserToken(this);
		StringBuffer strDesc = new StringBuffer();
		String[] images = m_photoHelper.upload(strToken, strDesc);
		// The spinner position is shifted by one, so the second item (position 1) is sent as 2.
		// The post runs only when upload returned an array. Otherwise failure shows whatever
		// upload left in strDesc.
		if (images != null && new RequestNetworkOperation().postAccountBookChange(strName, text(R.id.edtPhone), strIds,
				spChangeType.getSelectedItemPosition() + 1, strValueBefore, strValueAfter, text(R.id.edtPoliceStationName),
				images[0], images[1], images[2], images[3], strToken, strDesc))
			success("登记已提交，请等待工作人员处理！");
		else
			failure(strDesc.toString());
	}
}
