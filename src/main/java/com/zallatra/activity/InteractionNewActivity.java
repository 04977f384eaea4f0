package com.zallatra.activity;

import android.app.Activity;

public class InteractionNewActivity extends Activity {
}
