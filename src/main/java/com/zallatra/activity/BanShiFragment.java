package com.zallatra.activity;

import android.support.v4.app.Fragment;

public class BanShiFragment extends Fragment {
}
