/*
 * Posts a map of string parameters as a form body to the single address in AppConfig.SERVER_URL
 * and hands the reply text or the failure to a DataCallback. All instances share one OkHttp client
 * with a 10 MB disk cache in AppConfig.OKHTTPCACHEPATH. The call is asynchronous, so the callback
 * runs on an OkHttp worker thread, not the main thread. Only loadString and systemError are ever
 * called from here.
 */
package com.ixtalor.qingkcloud.general.b;

import android.content.Context;

import com.ixtalor.qingkcloud.general.f.DataCallback;
import com.ixtalor.qingkcloud.helper.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

//以表单提交参数到后台
public class DataRequest<T> {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .cache(new Cache(new File(AppConfig.OKHTTPCACHEPATH), 10 * 1024 * 1024))
            .build();

    //不使用 context, 已经 finish 的页面也可以发送
    public DataRequest(Context context) {
    }

    public void sendRequest(HashMap<String, String> params, final DataCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        // Each entry becomes one form field; a null map throws here before any request is made.
        params.forEach(form::add);
        final Request request = new Request.Builder().url(AppConfig.SERVER_URL).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.systemError(request, e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so that error replies keep their text,
                // e.g. status 404 with body "x" gives the message "404 x".
                String body = response.body().string();
                if (response.isSuccessful()) {
                    callback.loadString(body);
                } else {
                    callback.systemError(request, response.code() + " " + body, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
}
