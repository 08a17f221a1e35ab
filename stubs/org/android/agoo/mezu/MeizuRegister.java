// Stand-in for the agoo vendor push channel (not served here): registers with Meizu's push only on a
// Meizu device.
package org.android.agoo.mezu;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
        if (!"meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.i("MeizuRegister", "not a Meizu device (" + Build.MANUFACTURER + "), channel not registered");
            return;
        }
        Log.i("MeizuRegister", "registered Meizu channel for " + context.getPackageName());
    }
}
