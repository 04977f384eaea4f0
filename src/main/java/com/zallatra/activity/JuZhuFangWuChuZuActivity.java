package com.zallatra.activity;

import android.app.Activity;

public class JuZhuFangWuChuZuActivity extends Activity {
}
