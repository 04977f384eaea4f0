package com.zallatra.activity;

import android.app.Activity;

public class RegisterActivity extends Activity {
}
