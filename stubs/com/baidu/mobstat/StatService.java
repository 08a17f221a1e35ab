// Stand-in for Baidu mobile statistics (not served here): once authorised and started (once per
// application), it counts the app's page views (each activity resumed) and logs them.
package com.baidu.mobstat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class StatService {
    private static boolean authorized;
    private static Application startedFor;
    private static int pageViews;

    public static void setAuthorizedState(Context context, boolean state) {
        authorized = state;
    }

    public static void start(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (!authorized || startedFor == app) {
            Log.i("StatService", authorized ? "already started" : "not authorised, not started");
            return;
        }
        startedFor = app;
        Log.i("StatService", "started for " + context.getPackageName());
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Page views are only counted and logged here and never sent anywhere, unlike the
                // Baidu SDK, which reports its statistics to Baidu.
                pageViews++;
                Log.i("StatService", "page view " + pageViews + ": " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
