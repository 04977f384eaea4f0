package com.zallatra.activity;

import android.app.Activity;

public class UserInfoActivity extends Activity {
}
