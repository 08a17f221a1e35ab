// Stand-in for the agoo vendor push channel (not served here): registers with vivo's push only on a
// vivo device.
package org.android.agoo.vivo;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        if (!"vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.i("VivoRegister", "not a vivo device (" + Build.MANUFACTURER + "), channel not registered");
            return;
        }
        Log.i("VivoRegister", "registered vivo channel for " + context.getPackageName());
    }
}
