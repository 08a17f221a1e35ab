/*
 * Watches device rotation through an OrientationEventListener and checks each sensor angle against
 * the activity's configured orientation to keep an isLandscape flag. The listener holds the
 * activity only through a WeakReference, so once the activity is collected the listener does
 * nothing. Callers start and stop it with enable and disable.
 */
package com.dorreren.app_flutter.uitl.face;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

public class CameraSensorHelper {

    private boolean isLandscape; //默认竖屏
    private OrientationEventListener eventListener;
    private boolean switchFlag = false;

    /**
     * Reads the configuration orientation, which reflects the current layout rather than the raw
     * sensor angle.
     */
    public static boolean isPortrait(Context mContext){
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }else return false;
    }

    public CameraSensorHelper(Activity mContext) {
        WeakReference<Activity> wr_activity = new WeakReference<Activity>(mContext);

        OrientationEventListener eventListener = new OrientationEventListener(mContext.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                Log.e("orientationorientation", orientation + "");

                Activity mContext = wr_activity.get();
                if (mContext != null) {
                    boolean portrait = isPortrait(mContext);
                    // Angles within 10 degrees of 0/360 or 180 count as upright, and angles within
                    // 10 degrees of 90 or 270 count as sideways. For example, 355 falls in the
                    // first group and 95 in the second. 45, or -1 when the device lies flat, falls
                    // in neither group, so nothing changes.
                    if (orientation > -1 && orientation <= 10 || (orientation >= 350) || (orientation <= 190 && orientation >= 170)) {
                        // 竖屏
                        if (!portrait && switchFlag && !isLandscape){
                            if (portrait && !isLandscape) {
                                isLandscape = !isLandscape;
                            }
                        }
                    } else if ((orientation <= 100 && orientation >= 80) ||
                            (orientation <= 280 && orientation >= 260)) {
                        // 横屏
                        if (portrait && switchFlag && isLandscape) {
                            if (!portrait && isLandscape) {
                                isLandscape = !isLandscape;
                            }
                        }
                    }
                }
            }
        };
        this.eventListener = eventListener;
    }

    public void enable(){
        eventListener.enable();
    }

    public void disable(){
        eventListener.disable();
    }
}
