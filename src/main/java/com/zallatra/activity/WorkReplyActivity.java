/*
 * Posts a reply to a question with a resolved flag and up to four photos. The photos are uploaded
 * first, and their server names are sent with the reply.
 */
package com.zallatra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.example.zallatra.R;
import com.zallatra.activity.base.FormActivity;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.QuestionNetworkOperation;

/**
 * 处理分派给我的问题: 回复内容、是否已解决、照片
 */
public class WorkReplyActivity extends FormActivity {

	private long m_lId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initForm(R.layout.activity_work_reply, "处理问题");
		// Without the extra the id stays 0.
		m_lId = getIntent().getLongExtra("m_lId", 0);
	}

	public void btnConfirmOnClick(View view) {
		String strReply = text(R.id.etReply);
		if (strReply.length() == 0) {
			warn("请填写回复内容!");
			return;
		}
		int iRealFlg = ((CheckBox) findViewById(R.id.ivCheck)).isChecked() ? 1 : 0;
		String strToken = CommonUtil.getUserToken(this);
		StringBuffer strDesc = new StringBuffer();
		// Relies on the layout having iv0 to iv3, so the helper exists and upload returns four
		// names, empty for unused slots. A null result means an upload failed, and strDesc holds
		// the reason.
		String[] images = m_photoHelper.upload(strToken, strDesc);
		if (images != null && new QuestionNetworkOperation().postQuestionReplyV2(m_lId, strReply, iRealFlg,
				images[0], images[1], images[2], images[3], strToken, strDesc))
			success("回复成功！");
		else
			failure(strDesc.toString());
	}
}
