package com.zallatra.activity;

import android.app.Activity;

public class LoginActivity extends Activity {
}
