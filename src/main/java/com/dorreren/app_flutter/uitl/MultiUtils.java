/*
 * Static helpers for activity liveness, time text, system brightness, screen size, dp conversion
 * and the external download folder.
 */
package com.dorreren.app_flutter.uitl;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;

public class MultiUtils {
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static String millsecondsToMinuteSecondStr(long ms) {
        long seconds = ms / 1000;
        // The sub-second part is dropped, and minutes are not wrapped: 125500 ms gives "02:05",
        // and 3600000 ms gives "60:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The system brightness on a 0..100 scale (the setting itself is 0..255). */
    public static int getSystemBrightness(Activity activity) {
        int value = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        // Falls back to 128 when the setting is unset. Integer division truncates, so 128 maps to
        // 50 and 255 to 100.
        return value * 100 / 255;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, 10 dp at density
        // 2.75 gives 28 px.
        return (int) (dip * metrics(context).density + 0.5f);
    }

    /** The folder downloads go to, created when missing; it ends with a separator. */
    public static String createDownloadPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "HuodeDownload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
