/*
 * Posts a rating for the item whose id comes in extra "id".
 */
package com.zallatra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import com.example.zallatra.R;
import com.zallatra.activity.base.FormActivity;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.QuestionNetworkOperation;

/**
 * 评价已结案的问题: 1到5分
 */
public class InteractionRateMyActivity extends FormActivity {

	/**
	 * Set to 0 when the extra is missing.
	 */
	private long m_lId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initForm(R.layout.activity_interaction_rate_my, "评价");
		m_lId = getIntent().getLongExtra("id", 0);
	}

	public void btnConfirmOnClick(View view) {
		// getRating returns a float, and the cast drops the fraction, so 3.5 becomes 3. Any value
		// below 1 stops here with a warning.
		int iRate = (int) ((RatingBar) findViewById(R.id.ivCheck0)).getRating();
		if (iRate < 1) {
			warn("请选择评分!");
			return;
		}
		StringBuffer strDesc = new StringBuffer();
		// There is no photo upload here, only the id, the score and the token.
		if (new QuestionNetworkOperation().postQuestionRate(m_lId, iRate, CommonUtil.getUserToken(this), strDesc))
			success("评价成功，谢谢！");
		else
			failure(strDesc.toString());
	}
}
