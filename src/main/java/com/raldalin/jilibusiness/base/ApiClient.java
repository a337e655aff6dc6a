/*
 * Builds every API request. Parameters go once into a form body and once into a string map, which
 * is signed together with a timestamp; the token, timestamp and signature travel as headers.
 * OkHttp runs the call on its own threads, and every outcome is posted to the main looper so the
 * callback runs on the UI thread. A reply counts as success only when its Tag is 1.
 */
package com.raldalin.jilibusiness.base;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.Constant;
import com.raldalin.jilibusiness.utils.SPUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one request path: a signed form request whose reply reaches the callback on the UI thread.
 */
public class ApiClient {
    public interface Callback {
        void onSucceed(JSONObject result, String url);

        void onFailed(String message);
    }

    /**
     * One client is shared by all requests, with 20 s to connect and 30 s to read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /**
     * Bound to the main looper, so callbacks posted here run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * method is POST, PUT or DELETE; null values go as "". The url handed back is the one given.
     */
    public static void send(String method, String url, Map map, Callback callback) {
        Map<String, String> params = new HashMap<>();
        FormBody.Builder form = new FormBody.Builder();
        if (map != null) {
            for (Object k : map.keySet()) {
                Object v = map.get(k);
                // Each value is stringified the same way for the body and the signature, so both
                // see identical text. For example, Integer 3 becomes "3".
                String value = v == null ? "" : String.valueOf(v);
                params.put(String.valueOf(k), value);
                form.add(String.valueOf(k), value);
            }
        }
        // The timestamp is in seconds, not milliseconds, and the same string is both signed and
        // sent so the server can recompute the signature.
        String timeStamp = String.valueOf(Constant.getCurrentTime());
        // The signature covers only params and timestamp, so Constant.url's host rewrite does not
        // change it. For example, page_index=1, page_size=20 and timestamp T sign
        // "page_index=1&page_size=20&T".
        Request request = new Request.Builder().url(Constant.url(url)).method(method, form.build())
                .addHeader("JiRuiAppId", "YOUR_APP_ID")
                .addHeader("AccessToken", SPUtils.getInstance().getString("key_token"))
                .addHeader("JiRuiTimeStamp", timeStamp)
                .addHeader("JiRuiSign", AESUtils.sha256_HMAC(Constant.sortResult(params, timeStamp), AESUtils.key))
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onFailed("网络连接失败"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject json = JSON.parseObject(response.body().string());
                    Object result = json.get("Result");
                    handler.post(() -> {
                        // getIntValue gives 0 for a missing Tag, so such replies take the failure
                        // path with whatever Message holds.
                        if (json.getIntValue("Tag") == 1) {
                            // A Result that is not a JSON object, such as an array or null,
                            // reaches the caller as an empty object. The url handed back is the
                            // one given, not the rewritten one, so callers can switch on the
                            // literal they passed.
                            callback.onSucceed(result instanceof JSONObject ? (JSONObject) result : new JSONObject(), url);
                        } else {
                            callback.onFailed(json.getString("Message"));
                        }
                    });
                } catch (Exception e) {
                    // Covers a body that cannot be read or parsed into a JSON object.
                    handler.post(() -> callback.onFailed("数据解析失败"));
                }
            }
        });
    }
}
