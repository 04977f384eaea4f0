package com.zallatra.activity;

import android.app.Activity;

public class WeiZhangChaXunActivity extends Activity {
}
