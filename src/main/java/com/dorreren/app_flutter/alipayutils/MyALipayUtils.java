package com.dorreren.app_flutter.alipayutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.dorreren.app_flutter.flutterevent.FLutterEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay payment: the pay call blocks, so it runs on a worker thread; its outcome answers the
 * pending Flutter call on the main thread.
 */
public class MyALipayUtils {

    /**
     * Instances come only from ALiPayBuilder.build().
     */
    private MyALipayUtils() {
    }

    public void toALiPay(final Activity activity, final String orderStr) {
        new Thread(() -> {
            // payV2 blocks until the payment ends, so it must not run on the main thread.
            Map<String, String> payResult = new PayTask(activity).payV2(orderStr, true);
            // Copied into an Object-valued map, the type sendEvent takes.
            Map<String, Object> event = new HashMap<>(payResult);
            // Flutter channel calls must be made on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> FLutterEvent.sendEvent(event));
        }).start();
    }

    public static class ALiPayBuilder {
        public MyALipayUtils build() {
            return new MyALipayUtils();
        }
    }
}
