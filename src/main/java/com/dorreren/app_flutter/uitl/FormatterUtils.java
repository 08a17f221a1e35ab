package com.dorreren.app_flutter.uitl;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

public class FormatterUtils {
    /** A value built with "" + a missing argument reads "null", which counts as empty too. */
    public static boolean isNotEmpty(String value) {
        return !TextUtils.isEmpty(value) && !"null".equals(value);
    }

    /**
     * Byte count to short locale-aware text with a unit.
     */
    public static String getFormatterFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
