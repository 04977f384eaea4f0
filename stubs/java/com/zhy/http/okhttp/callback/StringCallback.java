/*
 * Stand-in for the okhttputils library's StringCallback (not served by any registry):
 * the two callbacks that OkHttpUtils' stand-in calls on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
