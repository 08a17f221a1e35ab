// Stand-in for the Alipay SDK (not served here): a payment that is never made. payV2 blocks like
// the real call (run it off the main thread) and answers "6001" (not paid); only a test's own call
// to answerNext may set another outcome for the next payment.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests: the result status the next payV2 answers. */
    public static synchronized void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("payV2 must not run on the main thread");
        }
        String status;
        synchronized (PayTask.class) {
            status = nextStatus == null ? "6001" : nextStatus;
            nextStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "6001".equals(status) ? "unpaid" : "");
        result.put("result", "9000".equals(status) ? "{\"order\":\"" + orderInfo.hashCode() + "\"}" : "");
        return result;
    }
}
