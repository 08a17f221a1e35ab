package com.dorreren.app_flutter.net;

import com.dorreren.app_flutter.bean.UserBean;
import com.dorreren.app_flutter.uitl.AesUtil;
import com.dorreren.app_flutter.uitl.UserUtils;
import com.easefun.polyvsdk.sub.auxilliary.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the user token, account id and a fresh apiToken to every request; with no user stored, the
 * request goes out as it is.
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        UserBean userInfo = UserUtils.getUserInfo();

        Request newReq = chain.request().newBuilder()
            .build();

        Request request = newReq;

        if (userInfo != null){
            LogUtil.e("trainAccountId",userInfo.getAccountId());
             // addHeader appends rather than replaces, so a request that already had these headers
             // would carry both values.
             request = newReq.newBuilder()
                    .addHeader("trainToken", userInfo.getToken())
                    .addHeader("trainAccountId", userInfo.getAccountId())
                    .addHeader("apiToken", AesUtil.startEncrypt())
                    .build();
        }

        return chain.proceed(request);
    }
}
