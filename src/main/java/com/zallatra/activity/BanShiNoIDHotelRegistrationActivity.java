package com.zallatra.activity;

import android.app.Activity;

public class BanShiNoIDHotelRegistrationActivity extends Activity {
}
