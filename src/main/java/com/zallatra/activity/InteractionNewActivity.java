/*
 * Posts a problem report with its content, an optional address and up to four uploaded image
 * references.
 */
package com.zallatra.activity;

import android.os.Bundle;
import android.view.View;

import com.example.zallatra.R;
import com.zallatra.activity.base.FormActivity;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.QuestionNetworkOperation;

/**
 * 反映问题: 内容、地址、最多四张照片
 */
public class InteractionNewActivity extends FormActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initForm(R.layout.activity_interaction_new, "反映问题");
	}

	public void btnConfirmOnClick(View view) {
		String strContent = text(R.id.etContent);
		// Content is the only required field.
		if (strContent.length() == 0) {
			warn("请填写问题内容!");
			return;
		}
		String strToken = CommonUtil.getUserToken(this);
		StringBuffer strDesc = new StringBuffer();
		String[] images = m_photoHelper.upload(strToken, strDesc);
		// The post runs only when upload returned an array. Otherwise failure shows the text in
		// strDesc.
		if (images != null && new QuestionNetworkOperation().postNewQuestion(strContent, text(R.id.etAddress),
				images[0], images[1], images[2], images[3], strToken, strDesc))
			success("问题已提交，请等待工作人员处理！");
		else
			failure(strDesc.toString());
	}
}
