package com.zallatra.activity;

import android.app.Activity;

public class SendValidateActivity extends Activity {
}
