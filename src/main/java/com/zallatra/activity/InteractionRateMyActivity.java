package com.zallatra.activity;

import android.app.Activity;

public class InteractionRateMyActivity extends Activity {
}
