/*
 * Sends GET requests through one OkHttpClient whose interceptors add user headers and swap the
 * host. enqueue appends the params as a query string and hands OkHttp's callback straight back to
 * the caller.
 */
package com.dorreren.app_flutter.net;

import com.easefun.polyvsdk.sub.auxilliary.LogUtil;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络请求工具类
 */
public class NetUtil {
    private OkHttpClient okHttpClient;

    public NetUtil() {
        // Interceptors run in the order added, so headers are attached before the host is
        // rewritten.
        okHttpClient = new OkHttpClient().newBuilder()
            .addInterceptor(new HeaderInterceptor())
            .addInterceptor(new BaseUrlInerceptor())
            .build();
    }

    /**
     * get请求
     */
    public void enqueue(String url, Map params, Callback callback) {

        String bodyParams = getBodyParams(params);
        LogUtil.e("访问地址", url + bodyParams);
        Request request = new Request.Builder()
            .url(url + bodyParams)
            .build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 拼接参数
     */
    private String getBodyParams(Map<String, Object> params) {
        if (params != null && params.size() > 0) {
            // The buffer starts with "?" and each pair is prefixed with "&", so {accountId=7}
            // gives "?&accountId=7". Null values are skipped, and pair order follows the map's
            // iteration order.
            StringBuffer buffer = new StringBuffer("?");
            for (String key : params.keySet()) {
                if (params.get(key) != null){
                    buffer.append("&").append(key).append("=").append(params.get(key));
                }
            }
            return buffer.toString();
        }

        return "";
    }
}
