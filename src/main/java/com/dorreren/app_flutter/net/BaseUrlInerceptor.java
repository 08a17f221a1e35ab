/*
 * Rewrites each outgoing request's scheme, host and port to those of the stored "trainUrl"
 * preference, keeping its path and query. With no trainUrl stored, the request passes through
 * unchanged. NetUtil installs it after HeaderInterceptor.
 */
package com.dorreren.app_flutter.net;

import android.text.TextUtils;

import com.dorreren.app_flutter.uitl.SharedPrefUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseUrlInerceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        Request.Builder newRequest = oldRequest.newBuilder();
        //先从spu中获取保存的trainUrl;若没有则保持原地址
        String trainUrl = SharedPrefUtil.getInstance().spu().getString("trainUrl", "");
        HttpUrl oldUrl = oldRequest.url();

        if (!TextUtils.isEmpty(trainUrl)) {
            //动态设置baseUrl, 不更改path
            newRequest.url(createRequest(oldUrl, HttpUrl.parse(trainUrl)));
        }
        return chain.proceed(newRequest.build());
    }

    //构建request 只更改scheme host port
    private HttpUrl createRequest(HttpUrl oldUrl, HttpUrl newUrl) {
        // The port comes from newUrl, which HttpUrl fills with the scheme's default when trainUrl
        // names none, for example 443 for https.
        return oldUrl.newBuilder()
            .scheme(newUrl.scheme())
            .host(newUrl.host())
            .port(newUrl.port())
            .build();
    }
}
