package com.zallatra.activity;

import android.app.Activity;

public class XianSuoJuBaoActivity extends Activity {
}
