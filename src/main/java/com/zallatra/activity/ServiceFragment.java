/*
 * Builds the service menu and wires each entry to its activity. Entries that need a signed-in user
 * go through the login screen first.
 */
package com.zallatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.zallatra.R;
import com.zallatra.comm.CommonUtil;

/**
 * 服务: 电话防诈骗、违章查询、线索举报、边界挪车、个人居住登记、居住房屋出租备案
 */
public class ServiceFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_service, null);
		// Passing m_iWithoutActivity marks this entry as open to everyone, so it never triggers
		// the login check.
		entry(view, R.id.llDianHuaFanZhaPian, DianHuaFangZhaPianActivity.class, CommonUtil.m_iWithoutActivity);
		entry(view, R.id.llWeiZhang, WeiZhangChaXunActivity.class, CommonUtil.m_iWeiZhangChaXunActivity);
		entry(view, R.id.llXianSuoJuBao, XianSuoJuBaoActivity.class, CommonUtil.m_iXianSuoJuBaoActivity);
		entry(view, R.id.llBianJieNuoChe, BianJieNuoCheActivity.class, CommonUtil.m_iBianJieNuoCheActivity);
		entry(view, R.id.btnGeRenJuZhu, GeRenJuZhuActivity.class, CommonUtil.m_iGeRenJuZhuActivity);
		entry(view, R.id.btnJuZhuFangWuChuZu, JuZhuFangWuChuZuActivity.class, CommonUtil.m_iJuZhuFangWuChuZuActivity);
		return view;
	}

	/**
	 * 入口; 需要登录的(iLoginCode不为m_iWithoutActivity)未登录时先登录
	 */
	private void entry(View view, int iId, final Class<?> activity, final int iLoginCode) {
		view.findViewById(iId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The check runs at click time, not when the view is built, so signing in after
				// the menu appears takes effect on the next tap. The login code passed on is the
				// one given for this entry.
				if (iLoginCode != CommonUtil.m_iWithoutActivity && !CommonUtil.isLogin(getActivity()))
					CommonUtil.goLoginActivity(getActivity(), iLoginCode);
				else
					startActivity(new Intent(getActivity(), activity));
			}
		});
	}
}
