package com.zallatra.activity;

import android.app.Activity;

public class WorkReplyActivity extends Activity {
}
