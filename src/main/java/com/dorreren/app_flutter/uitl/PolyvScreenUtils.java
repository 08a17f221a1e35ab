/*
 * Screen helpers for the Polyv player: the inline player's height, full-screen mode, an
 * orientation check and forcing portrait.
 */
package com.dorreren.app_flutter.uitl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.WindowManager;

public class PolyvScreenUtils {
    /** Height of a 16:9 player as wide as the screen's shorter side. */
    public static int generateHeight16_9(Activity activity) {
        int width = Math.min(MultiUtils.getScreenWidth(activity), MultiUtils.getScreenHeight(activity));
        // Using the shorter side keeps the height the same in either orientation; for example,
        // 1080x2340 gives 1080*9/16 = 607.
        return width * 9 / 16;
    }

    public static void hideStatusBar(Activity activity) {
        // FLAG_FULLSCREEN is passed as its own mask, so no other window flag changes.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
