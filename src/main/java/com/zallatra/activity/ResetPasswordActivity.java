package com.zallatra.activity;

import android.app.Activity;

public class ResetPasswordActivity extends Activity {
}
