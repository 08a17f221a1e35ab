/*
 * Receives WeChat's callback intents, hands them to the WeChat SDK's handleIntent, and closes
 * itself after each request or response. Only login (SendAuth) responses become a map passed to
 * FLutterEvent.sendEvent; every other response just closes the screen.
 */
package com.dorreren.app_flutter.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorreren.app_flutter.flutterevent.FLutterEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat starts this screen with the outcome of a login, a share or a mini program; a login's
 * outcome answers the pending getWxCode call (the share has been answered already).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.getWeixinId());
        // A false result means the intent was not a WeChat message, so the screen closes at once
        // instead of staying open and empty.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest WeChat callback when this screen is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The type check guards the cast to SendAuth.Resp; share and mini program responses skip
        // the event.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            Map<String, Object> event = new HashMap<>();
            event.put("errCode", auth.errCode);
            event.put("errStr", auth.errStr);
            event.put("code", auth.code);
            event.put("state", auth.state);
            event.put("lang", auth.lang);
            event.put("country", auth.country);
            FLutterEvent.sendEvent(event);
        }
        finish();
    }
}
