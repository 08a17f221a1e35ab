/*
 * Builds one of three WeChat SDK requests and sends it through send, which makes a fresh IWXAPI,
 * registers the AppID and logs whether sendReq took the request. Payment fields come from the
 * WXPayBuilder this instance holds. Login and mini program requests ignore those fields and use
 * the AppID from resources. WeChat's answer never comes back here, and sendReq's result is only
 * logged.
 */
package com.dorreren.app_flutter.wxapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Requests to the WeChat app: pay a server-signed order, log in (auth code), open a mini program.
 * WeChat answers through WXPayEntryActivity and WXEntryActivity.
 */
public class WXPayUtils {
    private static final String TAG = "WXPayUtils";
    /**
     * Held by reference, so setters called on the builder after build still change what
     * toWXPayNotSign sends.
     */
    private final WXPayBuilder builder;

    private WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    /** Sends the order as signed by the server; nothing is signed here. */
    public void toWXPayNotSign(Context context, String appId) {
        // The appId parameter registers the API, while the request carries builder.appId. Any
        // builder field left unset is sent as null.
        PayReq req = new PayReq();
        req.appId = builder.appId;
        req.partnerId = builder.partnerId;
        req.prepayId = builder.prepayId;
        req.nonceStr = builder.nonceStr;
        req.packageValue = builder.packageValue;
        req.timeStamp = builder.timeStamp;
        req.sign = builder.sign;
        send(context, appId, req, "PayReq prepayId=" + req.prepayId);
    }

    /** Asks WeChat for a login code. */
    public void getWxCode(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is stamped with the time of each call. WeChat hands it back in
        // SendAuth.Resp.state, which WXEntryActivity forwards as "state".
        req.state = "wx_login_" + System.currentTimeMillis();
        send(context, Constants.getWeixinId(), req, "SendAuth.Req state=" + req.state);
    }

    /** Opens the mini program userName at path; isTest opens its preview build. */
    public void goApplet(Context context, String path, String userName, boolean isTest) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = isTest ? WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW
                : WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        send(context, Constants.getWeixinId(), req, "WXLaunchMiniProgram.Req userName=" + userName + " path=" + path);
    }

    private static void send(Context context, String appId, BaseReq req, String what) {
        // The third argument asks the SDK to check WeChat's signature. A new API object is made
        // for every request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        // This is false when WeChat does not take the request; the caller is not told, and only
        // the log shows it.
        boolean sent = api.sendReq(req);
        Log.i(TAG, what + (sent ? " sent to WeChat" : " not sent: WeChat did not take it"));
    }

    /**
     * Setters return the builder so that calls can be chained; any field that is never set stays
     * null.
     */
    public static class WXPayBuilder {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String packageValue;
        private String timeStamp;
        private String sign;

        public WXPayBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public WXPayUtils build() {
            return new WXPayUtils(this);
        }
    }
}
