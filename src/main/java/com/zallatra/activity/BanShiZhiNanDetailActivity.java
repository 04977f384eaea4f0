package com.zallatra.activity;

import android.app.Activity;

public class BanShiZhiNanDetailActivity extends Activity {
}
