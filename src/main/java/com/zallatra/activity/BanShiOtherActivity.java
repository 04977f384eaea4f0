package com.zallatra.activity;

import android.app.Activity;

public class BanShiOtherActivity extends Activity {
}
