/*
 * Sets up process-wide services when the app starts, then turns page pushes from the Flutter side
 * into activity starts. onCreate fills the static context, opens the download database into a
 * shared DaoSession, starts the DRM server and the download manager, and gives FlutterBoost a
 * delegate. The delegate sends native route names found in NATIVE_ROUTES to their activities and
 * sends Flutter routes to a cached-engine container activity. The static getters return these
 * objects, so they hold values only after onCreate has run.
 */
package com.dorreren.app_flutter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.dorreren.app_flutter.bean.SerializableMap;
import com.dorreren.app_flutter.flutterboostutil.TransparencyPageActivity;
import com.dorreren.app_flutter.flutterevent.FLutterEvent;
import com.dorreren.app_flutter.service.CcDownloadManager;
import com.dorreren.app_flutter.ui.ChooseVideoActivity;
import com.dorreren.app_flutter.ui.MainFlutterActivity;
import com.dorreren.app_flutter.ui.OfflineActivity;
import com.dorreren.app_flutter.ui.VideoActivity;
import com.dorreren.app_flutter.ui.live.LiveActivity;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;
import com.dorreren.app_flutter.umeng.helper.PushHelper;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.mitevex.app_flutter.greendao.DaoMaster;
import com.mitevex.app_flutter.greendao.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

/**
 * Sets the app up: preferences, the download database, FlutterBoost with the native pages that
 * the Flutter side opens by name.
 */
public class MainApplication extends Application {
    /** Set once the main Flutter page is up; push messages wait for it. */
    public static volatile boolean isStartMainACtivity = false;
    /**
     * Set in onCreate to the Application itself, so it outlives any activity; start() falls back
     * to it when no activity is current.
     */
    private static Context context;
    /**
     * One greenDAO session over the download database, made by initDatabase and returned by
     * getDbDaoSession.
     */
    private static DaoSession daoSession;
    /** The CC player's DRM server, on a loopback port. */
    private static DRMServer drmServer;
    /** Native pages the Flutter side opens, by route name. */
    private static final Map<String, Class<? extends Activity>> NATIVE_ROUTES = new HashMap<>();

    static {
        // Keys must match the page names the Flutter side pushes exactly; pushNativeRoute drops
        // any name missing here without opening anything.
        NATIVE_ROUTES.put("ChooseVideoActivity", ChooseVideoActivity.class);
        NATIVE_ROUTES.put("VideoActivity", VideoActivity.class);
        NATIVE_ROUTES.put("LiveActivity", LiveActivity.class);
        NATIVE_ROUTES.put("OfflineActivity", OfflineActivity.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getContext already returns the Application during the rest of
        // onCreate.
        context = this;
        SharedPrefUtil.init(this);
        // Opens the download database before the download manager below is set up.
        initDatabase();
        drmServer = new DRMServer();
        // The server runs for the life of the process; getDrmServerPort reads its port later.
        drmServer.start();
        // Downloads go to a HuodeDownload folder at the root of external storage, and the trailing
        // slash is part of the path passed in.
        CcDownloadManager.getInstance().init(this, getString(R.string.cc_user_id), getString(R.string.cc_api_key),
                Environment.getExternalStorageDirectory() + "/HuodeDownload/");
        PushHelper.preInit(this);
        // The delegate decides how each route push from the Flutter side becomes an activity; the
        // lambda runs with the engine FlutterBoost starts and attaches a FLutterEvent to it.
        FlutterBoost.instance().setup(this, new FlutterBoostDelegate() {
            @Override
            public void pushNativeRoute(FlutterBoostRouteOptions options) {
                // Example: pageName "VideoActivity" gives VideoActivity.class, while "Unknown"
                // gives null and the push is ignored.
                Class<? extends Activity> page = NATIVE_ROUTES.get(options.pageName());
                if (page == null) {
                    return;
                }
                Intent intent = new Intent(context, page);
                SerializableMap map = new SerializableMap();
                // The whole argument map travels as one extra under "map", for pages that read it
                // back as a SerializableMap.
                map.setMap(options.arguments());
                intent.putExtra("map", map);
                // Each argument is also added as its own extra, but only if its value is
                // Serializable; for {"vid":"a1","x":obj} with a non-Serializable obj, only "vid"
                // gets its own extra, while "map" still holds both.
                for (Map.Entry<String, Object> argument : options.arguments().entrySet()) {
                    if (argument.getValue() instanceof Serializable) {
                        intent.putExtra(argument.getKey(), (Serializable) argument.getValue());
                    }
                }
                start(intent);
            }

            @Override
            public void pushFlutterRoute(FlutterBoostRouteOptions options) {
                // Opaque pages open in MainFlutterActivity with an opaque background and the rest
                // open in TransparencyPageActivity with a transparent one;
                // destroyEngineWithActivity(false) keeps the shared cached engine alive when the
                // container closes.
                Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(
                        options.opaque() ? MainFlutterActivity.class : TransparencyPageActivity.class)
                        .backgroundMode(options.opaque() ? FlutterActivityLaunchConfigs.BackgroundMode.opaque
                                : FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                        .destroyEngineWithActivity(false)
                        .uniqueId(options.uniqueId())
                        .url(options.pageName())
                        .urlParams(options.arguments())
                        .build(context);
                start(intent);
            }
        }, engine -> {
            // Made only for its setup on the engine, so no reference is kept.
            new FLutterEvent(engine);
        });
    }

    private void initDatabase() {
        // The file is private to the app, and passing true to createAllTables creates only the
        // tables that are missing, so stored rows survive restarts.
        Database db = new StandardDatabase(openOrCreateDatabase("polyv_download.db", MODE_PRIVATE, null));
        DaoMaster.createAllTables(db, true);
        daoSession = new DaoMaster(db).newSession();
    }

    /**
     * Starts from the current FlutterBoost activity when there is one, so the new page joins its
     * task; otherwise it starts from the application context, which requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private static void start(Intent intent) {
        Activity current = FlutterBoost.instance().currentActivity();
        if (current != null) {
            current.startActivity(intent);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static Context getContext() {
        return context;
    }

    public static boolean getIsStartMainACtivity() {
        return isStartMainACtivity;
    }

    public static DaoSession getDbDaoSession() {
        return daoSession;
    }

    public static DRMServer getDRMServer() {
        return drmServer;
    }

    /**
     * Needs onCreate to have run first, because drmServer is null until then.
     */
    public static int getDrmServerPort() {
        return drmServer.getPort();
    }
}
