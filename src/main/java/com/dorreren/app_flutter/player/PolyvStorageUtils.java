package com.dorreren.app_flutter.player;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.dorreren.app_flutter.uitl.FormatterUtils;

/**
 * Storage figures for the download screens.
 */
public class PolyvStorageUtils {

    /** The free space of external storage, as display text. */
    public static String getExternalStorageLastSize(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Counts only the bytes the app can use; blocks reserved by the system are left out.
        return FormatterUtils.getFormatterFileSize(context, statFs.getAvailableBytes());
    }
}
