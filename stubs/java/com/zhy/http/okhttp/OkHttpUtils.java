/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves.
 * Only the members the interactors call: get()/post(), url(), addParams(), build(),
 * execute(StringCallback). It hands on to okhttp3: GET puts the params in the query, POST
 * sends them as a form; the callback runs on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder();
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet())
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                builder.url(url).post(form.build());
            } else {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> e : params.entrySet())
                    query.addQueryParameter(e.getKey(), e.getValue());
                builder.url(query.build());
            }
            return new RequestCall(client.newCall(builder.build()));
        }
    }

    public static class RequestCall {
        private final Call call;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        RequestCall(Call call) {
            this.call = call;
        }

        /**
         * The callback here only ever gets onResponse or onError, with the id fixed at 0; the
         * okhttputils RequestCall.execute also calls the callback's onBefore and onAfter hooks
         * around the request, and this stub has no such hooks.
         */
        public void execute(final StringCallback callback) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(final Call c, final IOException e) {
                    mainHandler.post(() -> callback.onError(c, e, 0));
                }

                @Override
                public void onResponse(final Call c, Response response) {
                    try {
                        if (!response.isSuccessful())
                            throw new IOException("HTTP " + response.code());
                        final String body = response.body().string();
                        mainHandler.post(() -> callback.onResponse(body, 0));
                    } catch (final IOException e) {
                        mainHandler.post(() -> callback.onError(c, e, 0));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
