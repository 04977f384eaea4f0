/*
 * Hosts the app's main screen: a header bar, a bottom RadioGroup of five tabs and a content area
 * that one fragment fills at a time. initView wires up the header views, shows InfoFragment first,
 * and turns each tab change into a fragment swap plus a header reset. Weather for the header is
 * fetched by getWeather through an AsyncTask and cached in static fields. Because the fields are
 * static, every instance shares them for the life of the process, and they are refetched only when
 * the day changes or nothing is held. showWeather turns the cached temperature and code into the
 * visible weather block.
 */
package com.zallatra.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.ServiceNetworkOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MainBoardActivity extends FragmentActivity
{
	private RadioGroup myTabRg;//底部按钮
	private InteractionFragment interaction;
	private InfoFragment info;
	private ServiceFragment service;//服务
	private BanShiFragment banShi;
	private PersonalFragment me;
	private Fragment contentFragment;
	private TextView txtViewTitle;
	private ImageView imgLogoTitle;
	private TextView txtFangYing;
	private RelativeLayout rlWeather;
	/**
	 * Static cache of the last fetched temperature; empty means none is held, which both
	 * getWeather and showWeather test.
	 */
	private static String m_strTemperature = "";
	private static String m_strWIDA = "";
	/**
	 * Day, as yyyyMMdd, that the cached weather belongs to; it is set when the class loads and
	 * again at each refetch, so comparing it with today's string detects a day change.
	 */
	private static String m_strCurrentDate = new SimpleDateFormat("yyyyMMdd").format(new Date());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView, otherwise Android throws; the
		// layout must also be set before initView looks up its views.
		setContentView(R.layout.activity_main_board);
		initView();
	}

	/**
	 * Called from initView and whenever the 资讯 tab is selected. When a fetch starts, showWeather
	 * runs right after it with the fields just cleared, so the block stays hidden until the
	 * AsyncTask finishes and calls showWeather itself.
	 */
	private void getWeather()
	{
		// 日期变化或尚无天气数据时重新获取
		if(m_strCurrentDate.compareTo(new SimpleDateFormat("yyyyMMdd").format(new Date())) != 0 || m_strTemperature.length() == 0)
		{
			// Clearing both fields before fetching means a null result leaves them empty and
			// showWeather hides the weather block.
			m_strCurrentDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
			m_strTemperature = "";
			m_strWIDA = "";
			getWeatherFromServer();
		}
		showWeather();
	}

	private void showWeather()
	{
		// An empty temperature hides the whole block; the text and icon are only updated when a
		// value is held.
		if(m_strTemperature.length() == 0)
			rlWeather.setVisibility(View.GONE);
		else
		{
			rlWeather.setVisibility(View.VISIBLE);
			TextView txtWeather = (TextView) findViewById(R.id.txtWeather);
			txtWeather.setText(m_strTemperature);
			ImageView ivWeather = (ImageView) findViewById(R.id.imgWeather);

			// Maps the two-character code held in m_strWIDA to the drawable of the same number,
			// wea00 to wea31; any other value, including the string "null" from a missing key,
			// falls back to wea00.
			if(m_strWIDA.compareTo("00") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea00));
			else if(m_strWIDA.compareTo("01") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea01));
			else if(m_strWIDA.compareTo("02") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea02));
			else if(m_strWIDA.compareTo("03") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea03));
			else if(m_strWIDA.compareTo("04") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea04));
			else if(m_strWIDA.compareTo("05") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea05));
			else if(m_strWIDA.compareTo("06") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea06));
			else if(m_strWIDA.compareTo("07") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea07));
			else if(m_strWIDA.compareTo("08") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea08));
			else if(m_strWIDA.compareTo("09") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea09));
			else if(m_strWIDA.compareTo("10") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea10));
			else if(m_strWIDA.compareTo("11") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea11));
			else if(m_strWIDA.compareTo("12") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea12));
			else if(m_strWIDA.compareTo("13") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea13));
			else if(m_strWIDA.compareTo("14") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea14));
			else if(m_strWIDA.compareTo("15") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea15));
			else if(m_strWIDA.compareTo("16") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea16));
			else if(m_strWIDA.compareTo("17") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea17));
			else if(m_strWIDA.compareTo("18") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea18));
			else if(m_strWIDA.compareTo("19") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea19));
			else if(m_strWIDA.compareTo("20") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea20));
			else if(m_strWIDA.compareTo("21") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea21));
			else if(m_strWIDA.compareTo("22") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea22));
			else if(m_strWIDA.compareTo("23") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea23));
			else if(m_strWIDA.compareTo("24") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea24));
			else if(m_strWIDA.compareTo("25") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea25));
			else if(m_strWIDA.compareTo("26") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea26));
			else if(m_strWIDA.compareTo("27") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea27));
			else if(m_strWIDA.compareTo("28") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea28));
			else if(m_strWIDA.compareTo("29") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea29));
			else if(m_strWIDA.compareTo("30") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea30));
			else if(m_strWIDA.compareTo("31") == 0)
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea31));
			else
				ivWeather.setImageDrawable(getResources().getDrawable(R.drawable.wea00));
		}
	}

	/**
	 * Fetches off the UI thread; the header shows the weather when it arrives, if the 资讯 tab is
	 * still the one shown.
	 */
	private void getWeatherFromServer()
	{
		// doInBackground runs on a worker thread, while onPostExecute runs back on the UI thread,
		// which is why it can write the static fields and touch views.
		new AsyncTask<Void, Void, Map<String,Object>>() {
			@Override
			protected Map<String,Object> doInBackground(Void... params) {
				ServiceNetworkOperation serviceWorkOperation = new ServiceNetworkOperation();
				return serviceWorkOperation.getWeatherInfo();
			}

			@Override
			protected void onPostExecute(Map<String,Object> mapResult) {
				if(mapResult == null)
				{
					m_strTemperature = "";
					m_strWIDA = "";
				}
				else
				{
					// String.valueOf turns whatever objects the service returned into text; a
					// missing key becomes the string "null", not an empty string.
					m_strTemperature = String.valueOf(mapResult.get("temperature"));
					m_strWIDA = String.valueOf(mapResult.get("wid_a"));
				}
				// On other tabs onCheckedChanged has already hidden rlWeather, and the values
				// cached here are shown the next time rbChat is picked.
				if (myTabRg.getCheckedRadioButtonId() == R.id.rbChat)
					showWeather();
			}
		}.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_board, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action taken; other items go to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 主页初始化
	 */
	public void initView() {
		// Starts with only the logo in the header; the title and weather block stay hidden until a
		// tab or the weather fetch turns them on.
		txtViewTitle = (TextView) findViewById(R.id.txtViewTitle);
		imgLogoTitle = (ImageView) findViewById(R.id.imgLogoTitle);
		txtFangYing = (TextView) findViewById(R.id.txtFangYing);
		rlWeather = (RelativeLayout)findViewById(R.id.rlWeather);
		imgLogoTitle.setVisibility(View.VISIBLE);
		txtViewTitle.setVisibility(View.GONE);
		rlWeather.setVisibility(View.GONE);
		// For the 反映问题 action, a logged-out user is sent to the login screen with
		// CommonUtil.m_iInteractionNewActivity passed along, and a logged-in user goes straight to
		// InteractionNewActivity.
		txtFangYing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isLogin(MainBoardActivity.this)) {
					CommonUtil.goLoginActivity(MainBoardActivity.this,CommonUtil.m_iInteractionNewActivity);
				} else {
					Intent intent = new Intent(MainBoardActivity.this, InteractionNewActivity.class);
					startActivity(intent);
				}
			}
		});
		info = new InfoFragment();
		imgLogoTitle.setVisibility(View.VISIBLE);
		txtFangYing.setText("");
		// Must come after setOnClickListener above, because attaching a click listener makes the
		// view clickable again; the action is only enabled on the 互动 tab.
		txtFangYing.setClickable(false);
		// getWeather runs before myTabRg is assigned below. This works because its result arrives
		// in onPostExecute, which runs on the UI thread only after initView has returned.
		getWeather();
		// InfoFragment is placed directly, not through the tab listener, which is registered only
		// below and so does not fire for this first screen.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, info).commit();
		myTabRg = (RadioGroup) findViewById(R.id.tab_menu);
		myTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Every tab change first hides the logo, title and weather block; each case below
				// then shows only what its tab needs.
				imgLogoTitle.setVisibility(View.GONE);
				txtViewTitle.setVisibility(View.GONE);
				rlWeather.setVisibility(View.GONE);
				switch (checkedId)
				{
					case R.id.rbChat:
						if (info == null)
						{
							// 如果InfoFragment为空，则创建，并添加到界面上
							info = new InfoFragment();
						}
						getSupportFragmentManager().beginTransaction().replace(R.id.main_content, info).commit();
						imgLogoTitle.setVisibility(View.VISIBLE);
						// The title text is set, but txtViewTitle stays hidden on this tab because
						// the logo is shown in its place.
						txtViewTitle.setText("资讯");
						txtFangYing.setText("");
						txtFangYing.setClickable(false);
						rlWeather.setVisibility(View.VISIBLE);
						// Must follow the setVisibility(VISIBLE) above, because showWeather hides
						// rlWeather again when no temperature is held.
						getWeather();
						break;

					case R.id.rbAddress:
						// info and interaction are kept and reused across tab switches, while
						// service, banShi and me are rebuilt on every selection, so their state is
						// not kept.
						if (interaction == null)
						{
							// 如果InteractionFragment为空，则创建一个并添加到界面上
							interaction = new InteractionFragment();
						}
						Log.i("MyFragment", "FragmentAddress");
						getSupportFragmentManager().beginTransaction().replace(R.id.main_content, interaction).commit();
						txtViewTitle.setVisibility(View.VISIBLE);
						txtViewTitle.setText("互动");
						txtFangYing.setText("反映问题");
						// Only this tab makes 反映问题 clickable; every other case turns it back off.
						txtFangYing.setClickable(true);
						break;
					case R.id.rbFind://服务
						service = new ServiceFragment();
						getSupportFragmentManager().beginTransaction().replace(R.id.main_content, service).commit();
						txtViewTitle.setVisibility(View.VISIBLE);
						txtViewTitle.setText("服务");
						txtFangYing.setText("");
						txtFangYing.setClickable(false);
						break;
					case R.id.rbBanShi://办事部门
						banShi = new BanShiFragment();
						getSupportFragmentManager().beginTransaction().replace(R.id.main_content, banShi).commit();
						txtViewTitle.setVisibility(View.VISIBLE);
						txtViewTitle.setText("办事部门");
						txtFangYing.setText("");
						txtFangYing.setClickable(false);
						break;
					case R.id.rbMe:
						me = new PersonalFragment();
						getSupportFragmentManager().beginTransaction().replace(R.id.main_content, me).commit();
						txtViewTitle.setVisibility(View.VISIBLE);
						txtViewTitle.setText("我的");
						txtFangYing.setText("");
						txtFangYing.setClickable(false);
						break;
					default:
						break;
				}
			}

		});
	}
}
