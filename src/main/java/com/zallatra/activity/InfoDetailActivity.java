package com.zallatra.activity;

import android.app.Activity;

public class InfoDetailActivity extends Activity {
}
