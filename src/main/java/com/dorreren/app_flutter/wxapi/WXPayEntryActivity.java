/*
 * Reuses its parent's onCreate and onNewIntent, so WeChat intents pass through the same
 * handleIntent, and replaces onResp. Only payment responses become an event for
 * FLutterEvent.sendEvent, and the screen closes in every case.
 */
package com.dorreren.app_flutter.wxapi;

import com.dorreren.app_flutter.flutterevent.FLutterEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat starts this screen with the outcome of a payment; the outcome answers the pending
 * startWXPay call.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        // super.onResp is not called, so a login response that reaches this screen produces no
        // event.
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
