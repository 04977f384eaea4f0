package com.zallatra.comm;

import android.app.Application;

/**
 * 全局变量
 */
public class LocationApplication extends Application
{
}
