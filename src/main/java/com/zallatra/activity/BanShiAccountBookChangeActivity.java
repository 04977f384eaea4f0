package com.zallatra.activity;

import android.app.Activity;

public class BanShiAccountBookChangeActivity extends Activity {
}
