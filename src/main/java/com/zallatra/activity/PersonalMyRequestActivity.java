package com.zallatra.activity;

import android.app.Activity;

public class PersonalMyRequestActivity extends Activity {
}
