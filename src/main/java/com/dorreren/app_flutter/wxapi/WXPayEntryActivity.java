package com.dorreren.app_flutter.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorreren.app_flutter.flutterevent.FLutterEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat starts this screen with the outcome of a payment; the outcome answers the pending
 * startWXPay call.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.getWeixinId());
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Map<String, Object> event = new HashMap<>();
            event.put("errCode", resp.errCode);
            event.put("errStr", resp.errStr);
            event.put("prepayId", ((PayResp) resp).prepayId);
            event.put("extData", ((PayResp) resp).extData);
            FLutterEvent.sendEvent(event);
        }
        finish();
    }
}
