package com.zallatra.activity;

import android.app.Activity;

public class BanShiGasBuyRegistrationActivity extends Activity {
}
