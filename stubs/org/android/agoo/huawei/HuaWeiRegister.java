// Stand-in for the agoo vendor push channel (not served here): registers with Huawei's push only on a
// Huawei device.
package org.android.agoo.huawei;

import android.app.Application;
import android.os.Build;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Application application) {
        if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.i("HuaWeiRegister", "not a Huawei device (" + Build.MANUFACTURER + "), channel not registered");
            return;
        }
        Log.i("HuaWeiRegister", "registered Huawei channel for " + application.getPackageName());
    }
}
