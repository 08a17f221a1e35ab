// Replacement for 7moor's image helper (not served here): hands the loading on to Glide.
package com.m7.imkfsdk.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtil {
    /** Loads an image from a URL into the view as it is, without rounded corners. */
    public static void loadImageNoRounder(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
