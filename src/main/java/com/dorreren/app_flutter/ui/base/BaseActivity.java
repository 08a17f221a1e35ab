/*
 * FlutterBoost container activity that records itself in a static field each time it resumes, so
 * getCurrentActivity returns the last resumed instance, and that passes permission results to the
 * grant library as well as to the container.
 */
package com.dorreren.app_flutter.ui.base;

import android.app.Activity;

import com.anthonycr.grant.PermissionsManager;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

public class BaseActivity extends FlutterBoostActivity {
    /**
     * Null until the first onResume.
     */
    static Activity mCurrentActivity = null;

    public static Activity getCurrentActivity(){
        return mCurrentActivity;
    }
    @Override
    public void onResume() {
        super.onResume();
        setCurrentActivity(this);
    }

    private void setCurrentActivity(Activity currentActivity){
        mCurrentActivity = currentActivity;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands every permission result to the grant library and to the container's own dispatch.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }


}
