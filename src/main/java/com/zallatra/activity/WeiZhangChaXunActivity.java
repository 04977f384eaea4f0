/*
 * Queries traffic violations for a plate number and frame-number digits. The network call runs on
 * an AsyncTask, and the records show in a list with totals for points and fines. The adapter wraps
 * m_alPeccancy directly, so onPostExecute refills that list and notifies the adapter instead of
 * making a new one.
 */
package com.zallatra.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.activity.base.FormActivity;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.ServiceNetworkOperation;

import java.util.ArrayList;
import java.util.Map;

/**
 * 违章查询: 按号牌号码和车架号后几位查询违章记录
 */
public class WeiZhangChaXunActivity extends FormActivity {

	private SimpleAdapter mAdapter;
	/**
	 * Each map must carry the date, area, act, fen, money and handled keys the adapter binds to
	 * its row views.
	 */
	ArrayList<Map<String, Object>> m_alPeccancy = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initForm(R.layout.activity_wei_zhang_cha_xun, "违章查询");
		mAdapter = new SimpleAdapter(this, m_alPeccancy, R.layout.listview_carpeccancy,
				new String[] { "date", "area", "act", "fen", "money", "handled" },
				new int[] { R.id.tvDate, R.id.address, R.id.tvAct, R.id.tvFen, R.id.tvMoney, R.id.tvHandled });
		((ListView) findViewById(R.id.list)).setAdapter(mAdapter);
	}

	public void btnConfirmOnClick(View view) {
		String strHphm = text(R.id.etHphm);
		String strClassno = text(R.id.etClassno);
		if (strHphm.length() == 0 || strClassno.length() == 0) {
			warn("请填写号牌号码和车架号!");
			return;
		}
		new GetDataTask().execute(strHphm, strClassno);
	}

	private class GetDataTask extends AsyncTask<String, Void, ArrayList<Map<String, Object>>> {
		@Override
		protected ArrayList<Map<String, Object>> doInBackground(String... params) {
			return new ServiceNetworkOperation().getCarPeccancyInfo(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> result) {
			// Cleared first so a new query never shows rows from the previous one, even when the
			// query fails.
			m_alPeccancy.clear();
			int iFen = 0;
			int iMoney = 0;
			if (result != null) {
				for (Map<String, Object> item : result) {
					// Only the string 1 counts as handled; any other or missing value shows as
					// unhandled.
					item.put("handled", "1".equals(item.get("handled")) ? "已处理" : "未处理");
					// Example: records with fen 3 and 6 and money 200 and 100 give 9 points and
					// 300 yuan. A missing or non-numeric value throws NumberFormatException.
					iFen += Integer.parseInt(String.valueOf(item.get("fen")));
					iMoney += Integer.parseInt(String.valueOf(item.get("money")));
					m_alPeccancy.add(item);
				}
			}
			mAdapter.notifyDataSetChanged();
			((TextView) findViewById(R.id.tvTotalFen)).setText("共扣" + iFen + "分");
			((TextView) findViewById(R.id.tvTotalMoney)).setText("罚款" + iMoney + "元");
			if (result == null)
				failure("查询失败，请稍后重试!");
			else if (result.isEmpty())
				CommonUtil.dialog("没有违章记录", WeiZhangChaXunActivity.this);
		}
	}
}
