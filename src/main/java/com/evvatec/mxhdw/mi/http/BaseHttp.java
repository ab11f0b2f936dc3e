/*
 * Wraps one shared OkHttp client with 15-second connect and read timeouts for GET and POST calls.
 * Both build a Request and go through enqueue, which runs the call asynchronously and reports to
 * the RequestCallback on OkHttp's background threads, not the main thread. success gets the body
 * text; fail gets the exception message or HTTP plus the status code.
 */
package com.evvatec.mxhdw.mi.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 异步网络请求：2xx 的响应内容回调 success，其余回调 fail
 */
public class BaseHttp {
    /**
     * Shared so every request reuses one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public interface RequestCallback {
        void success(String msg);

        void fail(String msg);
    }

    public static void okhttpRequest(String url, RequestCallback callback) {
        enqueue(new Request.Builder().url(url).get().build(), callback);
    }

    public static void okhttpRequestPost(String url, RequestBody body, RequestCallback callback) {
        enqueue(new Request.Builder().url(url).post(body).build(), callback);
    }

    private static void enqueue(Request request, final RequestCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null message into the text "null" instead of passing
                // null.
                callback.fail(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on every path, which releases the connection.
                try (ResponseBody body = response.body()) {
                    // The body is read before the status check; a non-2xx reply passes only its
                    // code, e.g. "HTTP 404".
                    String text = body == null ? "" : body.string();
                    if (response.isSuccessful()) {
                        callback.success(text);
                    } else {
                        callback.fail("HTTP " + response.code());
                    }
                }
            }
        });
    }
}
