/*
 * Shows a short toast through the application context, so the toast holds no reference to a passed
 * activity.
 */
package com.dorreren.app_flutter.uitl;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showSimpleToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
