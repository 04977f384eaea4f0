/*
 * Shows the service list, with three fixed registration rows first and then departments that are
 * fetched in the background and appended. Each row is a map shared with the SimpleAdapter. Rows
 * with an "activity" key open that screen, and the others open BanShiOtherActivity for their
 * department_id. A tap while logged out goes to login with the row's code. A department row is
 * also kept in the static m_mapLoginDepartment, so BanShiOtherActivity can open it after login.
 */
package com.zallatra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.zallatra.R;
import com.zallatra.comm.CommonUtil;
import com.zallatra.comm.ImageLoader;
import com.zallatra.network.InfoNetworkOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 办事部门: 三项登记和各部门的其他办事项目,都需要登录
 */
public class BanShiFragment extends Fragment {

	private SimpleAdapter mAdapter;
	private ImageLoader imageLoader;
	/**
	 * Backs the adapter, so a list index is also a row position.
	 */
	ArrayList<Map<String, Object>> m_alItems = new ArrayList<Map<String, Object>>();
	/** The department last sent to login; BanShiOtherActivity opens it when started without an id. */
	static Map<String, Object> m_mapLoginDepartment;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_banshi, null);
		imageLoader = new ImageLoader(getActivity().getApplicationContext());
		// onCreateView can run again on the same fragment instance. The list is emptied first so
		// the fixed rows are not added twice.
		m_alItems.clear();
		addItem("无证无房开旅馆登记", BanShiNoIDHotelRegistrationActivity.class, CommonUtil.m_iBanShiNoIDHotelRegistrationActivity);
		addItem("燃气购销登记", BanShiGasBuyRegistrationActivity.class, CommonUtil.m_iBanShiGasBuyRegistrationActivity);
		addItem("帐本更换登记", BanShiAccountBookChangeActivity.class, CommonUtil.m_iBanShiAccountBookChangeActivity);
		ListView listView = (ListView) view.findViewById(R.id.list);
		mAdapter = new SimpleAdapter(getActivity(), m_alItems, R.layout.listview_banshi,
				new String[] { "department_image", "title" }, new int[] { R.id.ivImage, R.id.tvTitle });
		mAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// Image views get the row's department_image string through ImageLoader. Returning
				// false for any other view lets SimpleAdapter set the title text itself.
				if (view instanceof ImageView) {
					imageLoader.DisplayImage(data.toString(), (ImageView) view);
					return true;
				}
				return false;
			}
		});
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				itemClickInner(m_alItems.get(pos));
			}
		});
		new GetDataTask().execute();
		return view;
	}

	private void addItem(String strTitle, Class<?> activity, int iLoginCode) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("title", strTitle);
		item.put("department_image", "");
		item.put("activity", activity);
		// This is the value handed to goLoginActivity when the row is tapped while logged out.
		item.put("code", iLoginCode);
		m_alItems.add(item);
	}

	/**
	 * 登记打开对应的界面,部门打开其他办事项目; 未登录时先登录
	 */
	private void itemClickInner(Map<String, Object> item) {
		// Rows that have no "code" key fall back to the generic other-service code.
		int iLoginCode = item.containsKey("code") ? (Integer) item.get("code") : CommonUtil.m_iServiceOtherActivity;
		if (!CommonUtil.isLogin(getActivity())) {
			// Only rows without an activity are remembered. Tapping a registration row leaves the
			// previously stored department as it was.
			if (!item.containsKey("activity"))
				m_mapLoginDepartment = item;
			CommonUtil.goLoginActivity(getActivity(), iLoginCode);
			return;
		}
		if (item.containsKey("activity")) {
			startActivity(new Intent(getActivity(), (Class<?>) item.get("activity")));
		} else {
			startActivity(departmentIntent(getActivity(), item));
		}
	}

	static Intent departmentIntent(Context context, Map<String, Object> item) {
		Intent intent = new Intent(context, BanShiOtherActivity.class);
		// department_id may be of any type whose text parses as a long. A missing key becomes the
		// text "null", and parseLong then throws NumberFormatException.
		intent.putExtra("id", Long.parseLong(String.valueOf(item.get("department_id"))));
		intent.putExtra("title", String.valueOf(item.get("title")));
		return intent;
	}

	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Map<String, Object>>> {
		@Override
		protected ArrayList<Map<String, Object>> doInBackground(Void... params) {
			return new InfoNetworkOperation().getHLServiceGuideDepartment();
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> result) {
			// isAdded skips the update when the fragment has left its activity before the fetch
			// ends. A null result keeps only the three fixed rows, and fetched rows are appended
			// after them.
			if (result != null && isAdded()) {
				m_alItems.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
