package com.zallatra.activity;

import android.app.Activity;

public class ValidateActivity extends Activity {
}
