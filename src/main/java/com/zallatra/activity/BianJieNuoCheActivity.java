package com.zallatra.activity;

import android.app.Activity;

public class BianJieNuoCheActivity extends Activity {
}
