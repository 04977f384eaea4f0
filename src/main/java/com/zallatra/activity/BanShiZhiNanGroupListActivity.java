package com.zallatra.activity;

import android.app.Activity;

public class BanShiZhiNanGroupListActivity extends Activity {
}
