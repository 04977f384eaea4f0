package com.zallatra.activity;

import android.app.Activity;

public class PersonalMySettingActivity extends Activity {
}
