// Stand-in for the agoo vendor push channel (not served here): registers with OPPO's push only on a
// OPPO device.
package org.android.agoo.oppo;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        if (!"oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.i("OppoRegister", "not a OPPO device (" + Build.MANUFACTURER + "), channel not registered");
            return;
        }
        Log.i("OppoRegister", "registered OPPO channel for " + context.getPackageName());
    }
}
