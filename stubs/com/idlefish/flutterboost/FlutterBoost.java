// Stand-in for FlutterBoost (not served here). Native side: setup, the current activity, events
// both ways. Dart side (used by the run harness and the tests): open a route and send an event.
// The Dart app's route table is played by a rule: a page named after an Android activity
// ("...Activity") is native, every other name is one of Dart's own pages.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {
    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    private static final FlutterBoost INSTANCE = new FlutterBoost();
    private final Map<String, List<EventListener>> listeners = new HashMap<>();
    private FlutterBoostDelegate delegate;
    private FlutterEngine engine;
    private Activity currentActivity;
    private int pages;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        this.delegate = delegate;
        listeners.clear();
        currentActivity = null;
        engine = new FlutterEngine(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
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
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
        if (callback != null) {
            callback.onStart(engine);
        }
    }

    public FlutterEngine getEngine() {
        return engine;
    }

    public Activity currentActivity() {
        return currentActivity;
    }

    public void sendEventToFlutter(String key, Map<Object, Object> args) {
        engine.getDartExecutor().receiveEvent(key, args);
    }

    public ListenerRemover addEventListener(String key, EventListener listener) {
        List<EventListener> list = listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        list.add(listener);
        return () -> list.remove(listener);
    }

    /** Dart side: opens a route, as Dart's navigator does through the app's delegate. */
    public void open(String pageName, Map<String, Object> arguments, boolean opaque) {
        FlutterBoostRouteOptions options = new FlutterBoostRouteOptions(pageName,
                arguments == null ? new HashMap<>() : arguments, opaque, "page_" + (++pages));
        if (pageName.endsWith("Activity")) {
            delegate.pushNativeRoute(options);
        } else {
            delegate.pushFlutterRoute(options);
        }
    }

    /** Dart side: sends an event to the native listeners of that key. */
    public void sendEventToNative(String key, Map<String, Object> args) {
        List<EventListener> list = listeners.get(key);
        if (list != null) {
            for (EventListener listener : list) {
                listener.onEvent(key, args);
            }
        }
    }
}
