// Stand-in for the agoo vendor push channel (not served here): registers with Xiaomi's push only on a
// Xiaomi device.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.i("MiPushRegistar", "not a Xiaomi device (" + Build.MANUFACTURER + "), channel not registered");
            return;
        }
        Log.i("MiPushRegistar", "registered Xiaomi channel for " + context.getPackageName());
    }
}
