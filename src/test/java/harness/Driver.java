/*
 * Drives the app under Robolectric from the Dart side and the user's side, and records what
 * happens in one text log. boot starts Backend, observes the FlutterBoost engine's DartExecutor
 * and launches MainActivity. Each step, either a script line passed to step or a direct call such
 * as open, event, call, click or drag, acts on the app and then calls settle. settle advances the
 * main looper and stands in for the system: it launches the activities and services the app
 * started onto the Driver's own stack, destroys finished activities, applies requested
 * orientations, logs new toasts, dialogs, popups and error log lines, and rethrows exceptions from
 * background threads. Tests read that log or query the current activity.
 */
package harness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dorreren.app_flutter.MainActivity;
import com.dorreren.app_flutter.uitl.user.SharePrefUser;
import com.dorreren.app_flutter.bean.SerializableMap;
import com.idlefish.flutterboost.FlutterBoost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import standin.Backend;

/** Plays the Dart side and the user against the app under Robolectric, and logs what the app does. */
public class Driver {
    /** A mistake in a step (no such view, bad JSON): logged as an exception, the run goes on. */
    public static class StepError extends RuntimeException {
        public StepError(String message) {
            super(message);
        }
    }

    /** The reply to a `call`; it changes when a late reply arrives. */
    public static class Reply {
        /**
         * Written by whichever thread replies, hence volatile; it stays "pending" until the first
         * reply.
         */
        public volatile String status = "pending";
        public volatile Object value;
        public volatile String code;
        public volatile String message;

        @Override
        public String toString() {
            // E.g. "success" followed by the value as JSON, or "error" followed by the code and
            // the message.
            return status + (value != null ? " " + DartExecutor.toJson(value) : "") + (code != null ? " " + code + " " + message : "");
        }
    }

    /**
     * Channel name that call() uses for every native call.
     */
    private static final String CHANNEL = "custom_channel";
    /**
     * Prefixes that pref puts in front of the stored string for string lists and doubles.
     */
    private static final String LIST_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";
    private static final String DOUBLE_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because background threads log through the Dart observer and the reply
     * callbacks; readers copy it under its lock.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /**
     * Controllers of the live activities, oldest first; the last one is the current activity.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Activities this Driver stopped when another covered them, held by identity, so that the
     * later restart and the skipped stop pair with the right instance.
     */
    private final Set<Activity> stopped = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * One controller per service class name, so a second start reaches the service already
     * created.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Objects already handled, held by identity: answered permission requests and logged dialogs,
     * decor views and popups, so that each is handled once.
     */
    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Number of shown toasts already logged; handleWindows logs only those after it.
     */
    private int toasts;
    /**
     * Index into ShadowLog's list: items before it were logged before this Driver existed or have
     * been handled already.
     */
    private int logItems;
    /**
     * Set from any thread by the default uncaught handler; settle rethrows it on the test thread.
     */
    private volatile Throwable uncaught;

    private Driver() {
        // Skips the log items left over from earlier Drivers in the same process.
        logItems = ShadowLog.getLogs().size();
    }

    /** Starts the backend stand-in, hooks the Dart side, launches MainActivity. */
    public static Driver boot() {
        Driver d = new Driver();
        // the device's shared storage, where downloads go
        ShadowEnvironment.addExternalDir("emulated/0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Backend.start();
        // a fresh process: the preferences helper opens this app's file again
        ReflectionHelpers.setStaticField(SharePrefUser.class, "prefs", null);
        // Catches exceptions from threads that have no handler of their own; only the latest one
        // is kept until settle rethrows it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> d.uncaught = e);
        // The observer sees the traffic from the app to Dart: method calls and events get the
        // "dart <- " prefix that the tests' filters match, and page backs are logged too.
        DartExecutor dart = FlutterBoost.instance().getEngine().getDartExecutor();
        dart.addObserver(new DartExecutor.Observer() {
            @Override
            public void onMethod(String channel, String method, Object arguments) {
                d.log("dart <- invoke " + channel + "." + method + " " + DartExecutor.toJson(arguments));
            }

            @Override
            public void onEvent(String key, Map<Object, Object> arguments) {
                d.log("dart <- event " + key + " " + DartExecutor.toJson(arguments));
            }

            @Override
            public void onPageBack(String url) {
                d.log("dart page back " + url);
            }
        });
        // Built the way a launcher sends it, and logged like every other activity start before the
        // launch.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(d.app, MainActivity.class);
        d.logIntent(main);
        d.launch(main);
        // 50 ms of looper time lets the launch post its first work and start whatever activity it
        // starts in turn.
        d.settle(50);
        return d;
    }

    // ---- the script

    /** Runs one script line. */
    public void step(String line) {
        String s = line.trim();
        if (s.isEmpty() || s.startsWith("#")) {
            return;
        }
        log("> " + s);
        // A line is a step name, a first argument and the rest, e.g. "open appSetting {"a":1}
        // opaque=false" gives open, appSetting and the JSON with its flag.
        String[] w = s.split("\\s+", 3);
        // rest is everything after the step name, for steps whose argument may hold spaces, such
        // as push, drag and prefs.
        String rest = s.indexOf(' ') < 0 ? "" : s.substring(s.indexOf(' ') + 1).trim();
        String arg2 = w.length > 2 ? w[2] : null;
        guard(() -> {
            switch (w[0]) {
                case "pref": pref(need(w, 1), arg2); break;
                case "open": {
                    boolean opaque = true;
                    String json = arg2;
                    // A trailing opaque=true or opaque=false, alone or after whitespace, is cut
                    // off the JSON; e.g. {"a":1} opaque=false gives JSON {"a":1} and opaque false.
                    // Without it the route opens opaque.
                    if (json != null && json.matches("(?s).*\\sopaque=(true|false)$|^opaque=(true|false)$")) {
                        opaque = json.endsWith("true");
                        json = json.substring(0, json.lastIndexOf("opaque=")).trim();
                    }
                    // A JSON part left empty by that cut means no arguments, passed as null.
                    open(need(w, 1), json == null || json.isEmpty() ? null : json, opaque);
                    break;
                }
                case "call": call(need(w, 1), arg2); break;
                case "event": event(need(w, 1), arg2); break;
                case "push": push(rest); break;
                // The optional second word picks the n-th shown view with that id; the cast
                // truncates, so 1.9 gives 1.
                case "click": click(need(w, 1), arg2 == null ? 0 : (int) num(arg2)); break;
                case "drag": {
                    String[] a = rest.split("\\s+");
                    if (a.length != 5) {
                        throw new StepError("drag ID X1 Y1 X2 Y2");
                    }
                    drag(a[0], (float) num(a[1]), (float) num(a[2]), (float) num(a[3]), (float) num(a[4]));
                    break;
                }
                case "back": back(); break;
                case "permit": permit(choice(rest, "yes", "no")); break;
                case "network": network(choice(rest, "wifi", "mobile")); break;
                case "installed": installed(rest); break;
                case "prefs": prefs(rest); break;
                case "wait": waitMs((long) num(rest)); break;
                case "show": show(); break;
                case "shot": shot(rest); break;
                default: throw new StepError("unknown step " + w[0]);
            }
        });
    }

    private static boolean choice(String s, String yes, String no) {
        // Only the two words, exactly as written; any other text, even in another case, is a
        // StepError.
        if (!s.equals(yes) && !s.equals(no)) {
            throw new StepError("expected " + yes + " or " + no);
        }
        return s.equals(yes);
    }

    private static double num(String s) {
        try {
            // Any double text is accepted, e.g. "0.5" or "1e3"; callers cast as they need.
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new StepError("not a number: " + s);
        }
    }

    private static String need(String[] w, int i) {
        // w[0] is the step name, so need(w, 1) is the first argument.
        if (w.length <= i) {
            throw new StepError("missing argument");
        }
        return w[i];
    }

    /** Step mistakes are logged and the run goes on; an exception of the app is logged and thrown on. */
    private void guard(Runnable r) {
        try {
            r.run();
        } catch (StepError e) {
            log("exception " + e);
        } catch (RuntimeException | Error e) {
            log("exception (uncaught by the app) " + Log.getStackTraceString(e).trim());
            throw e;
        }
    }

    // ---- Dart side

    /** Writes a value as Dart's shared_preferences plugin does (key gets the "flutter." prefix). */
    public void pref(String key, String json) {
        // A missing JSON parses as null, which removes the key.
        Object v = parse(json == null ? "null" : json);
        // Keys already carrying the prefix are not prefixed twice.
        String k = key.startsWith("flutter.") ? key : "flutter." + key;
        SharedPreferences.Editor e = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit();
        if (v == null) {
            e.remove(k);
        } else if (v instanceof String) {
            e.putString(k, (String) v);
        } else if (v instanceof Integer || v instanceof Long) {
            e.putLong(k, ((Number) v).longValue());
        } else if (v instanceof Boolean) {
            e.putBoolean(k, (Boolean) v);
        } else if (v instanceof Double) {
            e.putString(k, DOUBLE_PREFIX + v);
        } else if (v instanceof List && ((List<?>) v).stream().allMatch(o -> o instanceof String)) {
            try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(new ArrayList<>((List<?>) v));
                out.flush();
                e.putString(k, LIST_PREFIX + Base64.getEncoder().encodeToString(bytes.toByteArray()));
            } catch (IOException x) {
                throw new IllegalStateException(x);
            }
        } else {
            e.putString(k, DartExecutor.toJson(v)); // Dart code stores objects as jsonEncode'd strings
        }
        // commit writes synchronously, so the value is in the file before the app runs again.
        e.commit();
        // settle(0) runs only what is due now, without moving the clock.
        settle(0);
    }

    @SuppressWarnings("unchecked")
    public void open(String route, String json, boolean opaque) {
        // The parsed map becomes the route's arguments; a missing JSON opens the route with null
        // arguments.
        FlutterBoost.instance().open(route, json == null ? null : (Map<String, Object>) parseMap(json), opaque);
        settle(50);
    }

    public Reply call(String method, String json) {
        Reply r = new Reply();
        // The app's handler on CHANNEL receives the method and its arguments and answers through
        // this Result, possibly later and from another thread.
        FlutterBoost.instance().getEngine().getDartExecutor().callNative(CHANNEL, method,
                json == null ? null : parse(json), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        r.value = result;
                        r.status = "success";
                        log("reply " + method + " success " + DartExecutor.toJson(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        r.code = errorCode;
                        r.message = errorMessage;
                        r.status = "error";
                        log("reply " + method + " error " + errorCode + " " + errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        r.status = "notImplemented";
                        log("reply " + method + " notImplemented");
                    }
                });
        // A reply still missing after 50 ms is logged as pending; a late reply then updates the
        // returned Reply and adds its own log line.
        settle(50);
        if (r.status.equals("pending")) {
            log("reply " + method + " pending");
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    public void event(String key, String json) {
        // A missing JSON sends an empty map, not null, so the app always receives a map.
        FlutterBoost.instance().sendEventToNative(key, json == null ? new HashMap<>() : (Map<String, Object>) parseMap(json));
        settle(50);
    }

    /** Delivers a push message through the push stand-in: it arrives and its notification is clicked. */
    public void push(String json) {
        try {
            // A body that is not a JSON object becomes a StepError instead of an app exception.
            com.umeng.message.PushAgent.getInstance(app).deliver(json);
        } catch (org.json.JSONException e) {
            throw new StepError("not a JSON object: " + json);
        }
        settle(50);
    }

    private static Object parse(String json) {
        try {
            // ${server} anywhere in the JSON is replaced by Backend.url() before parsing, e.g.
            // "${server}/x" becomes that URL followed by /x; malformed JSON becomes a StepError
            // carrying the parser's message.
            return DartExecutor.fromJson(json.replace("${server}", String.valueOf(Backend.url())));
        } catch (IllegalArgumentException e) {
            throw new StepError(e.getMessage());
        }
    }

    private static Object parseMap(String json) {
        Object v = parse(json);
        // Top-level arrays and scalars are refused, because routes and events take named
        // arguments.
        if (!(v instanceof Map)) {
            throw new StepError("not a JSON object: " + json);
        }
        return v;
    }

    // ---- the user

    public void click(String id, int n) {
        // find throws a StepError when no shown view matches, so a hidden view is never clicked.
        View v = find(id, n);
        // performClick runs the click handling directly, with no touch events; drag is what
        // exercises touch listeners.
        v.performClick();
        settle(50);
    }

    /** Touches from (x1,y1) to (x2,y2), fractions of the view's size, over about 300 ms (a tap: 80 ms). */
    public void drag(String id, float x1, float y1, float x2, float y2) {
        View v = find(id, 0);
        // Sizes come from layout; a view never laid out has 0 width and 0 height, so every point
        // lands at 0,0.
        float w = v.getWidth();
        float h = v.getHeight();
        // One down time for the whole gesture, as a real touch stream carries.
        long down = SystemClock.uptimeMillis();
        touch(v, down, MotionEvent.ACTION_DOWN, x1 * w, y1 * h);
        // Exact equality decides a tap, e.g. drag(id, .5f, .5f, .5f, .5f) sends a down, waits 80
        // ms and sends an up.
        boolean tap = x1 == x2 && y1 == y2;
        // A swipe sends ten moves 30 ms apart, each a tenth of the way: from 0.1 to 0.9 the i-th
        // move is at 0.1 + 0.08·i of the width, and the up comes after 330 ms.
        int moves = tap ? 0 : 10;
        for (int i = 1; i <= moves; i++) {
            idle(30);
            touch(v, down, MotionEvent.ACTION_MOVE, (x1 + (x2 - x1) * i / moves) * w, (y1 + (y2 - y1) * i / moves) * h);
        }
        idle(tap ? 80 : 30);
        touch(v, down, MotionEvent.ACTION_UP, x2 * w, y2 * h);
        // 350 ms after the up lets delayed reactions to the gesture run and reach the log.
        settle(350);
    }

    private static void touch(View v, long down, int action, float x, float y) {
        // The event time comes from the main looper's clock, which idle advanced, so the gaps
        // between moves look real to velocity and tap checks.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    public void back() {
        // settle then destroys the activity if the back press finished it.
        current().onBackPressed();
        settle(50);
    }

    /** Answers the last runtime-permission request not answered yet. */
    public void permit(boolean yes) {
        // Newest activity first; seen makes sure each request is answered once, so repeated calls
        // reach the older unanswered requests.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
            if (req != null && seen.add(req)) {
                // The array starts as zeros, which is PERMISSION_GRANTED, so a yes needs no fill.
                int[] results = new int[req.requestedPermissions.length];
                if (yes) {
                    shadowOf(app).grantPermissions(req.requestedPermissions);
                } else {
                    shadowOf(app).denyPermissions(req.requestedPermissions);
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                log("permit " + (yes ? "yes " : "no ") + String.join(",", req.requestedPermissions));
                // Called after the shadow's grant or deny, so a permission check inside the
                // callback already agrees with the answer.
                a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
                settle(50);
                return;
            }
        }
        throw new StepError("no pending permission request");
    }

    public void network(boolean wifi) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Both the older NetworkInfo and the newer NetworkCapabilities are set, so either API the
        // app uses sees the same type.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(wifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are attached only when the shadow reports an active Network.
        if (cm.getActiveNetwork() != null) {
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        }
        // The broadcast lets receivers registered for connectivity changes react within the settle
        // below.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        log("network " + (wifi ? "wifi" : "mobile"));
        settle(50);
    }

    public void installed(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")}; // signed, not by its maker
        // There is no settle here; the app sees the package the next time it queries the package
        // manager.
        shadowOf(app.getPackageManager()).installPackage(info);
        log("installed " + pkg);
    }

    /** Prints (and returns) the entries of a SharedPreferences file, sorted by key. */
    public String prefs(String name) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by key, so the printed order does not depend on the file's map order.
        for (Map.Entry<String, ?> e : new TreeMap<>(app.getSharedPreferences(name, Context.MODE_PRIVATE).getAll()).entrySet()) {
            String line = "prefs " + name + " " + e.getKey() + "=" + e.getValue();
            log(line);
            sb.append(line).append('\n');
        }
        if (sb.length() == 0) {
            log("prefs " + name + " (empty)");
        }
        return sb.toString();
    }

    /** Lets time pass: the main looper's clock and real time, in slices, so background work goes on. */
    public void waitMs(long ms) {
        // 50 ms slices, e.g. waitMs(120) sleeps 50, 50 and 20 and settles after each, so that
        // background threads and the looper advance together and a background exception surfaces
        // within one slice.
        for (long t = 0; t < ms; t += 50) {
            long slice = Math.min(50, ms - t);
            try {
                Thread.sleep(slice);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; each later sleep then throws at once, so the
                // remaining slices only settle.
                Thread.currentThread().interrupt();
            }
            settle(slice);
        }
    }

    public Activity current() {
        if (stack.isEmpty()) {
            throw new StepError("no activity");
        }
        // The top controller's activity; a finishing one stays current until settle removes it.
        return top().get();
    }

    /** The current activity's class and the text of its shown views. */
    public String show() {
        Activity a = current();
        List<String> texts = new ArrayList<>();
        // Texts are collected depth first from VISIBLE views only, e.g. "show com.x.Page [Title,
        // Button]".
        texts(a.getWindow().getDecorView(), texts);
        String line = "show " + a.getClass().getName() + " " + texts;
        log(line);
        return line;
    }

    /** Saves a PNG of the current screen (with @GraphicsMode(NATIVE)). */
    public void shot(String file) {
        View v = current().getWindow().getDecorView();
        // A decor view that was never laid out has no size and nothing to draw.
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            throw new StepError("nothing to draw");
        }
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The absolute path always has a parent, so mkdirs is never called on null.
        File f = new File(file).getAbsoluteFile();
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new StepError("shot: " + e);
        }
        log("shot " + file + " " + v.getWidth() + "x" + v.getHeight());
    }

    public List<String> log() {
        // Returns a copy made under the lock, so callers may iterate while background threads
        // append.
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public boolean logged(String prefix) {
        synchronized (log) {
            // A prefix match, e.g. logged("finished ") matches any finished activity.
            return log.stream().anyMatch(l -> l.startsWith(prefix));
        }
    }

    public void log(String line) {
        log.add(line);
        // Printed and flushed as well, so the test output keeps the same order as the log.
        System.out.println(line);
        System.out.flush();
    }

    // ---- the device: activity stack, services, windows

    private ActivityController<? extends Activity> top() {
        // Callers check that the stack is not empty before this.
        return stack.get(stack.size() - 1);
    }

    private void idle(long ms) {
        // Runs every main-looper task due within ms and moves the looper's clock forward by ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Advances the main looper and handles what the app started, finished, showed and logged. */
    private void settle(long ms) {
        idle(ms);
        // Up to 20 rounds while any of the three handlers found work; the non-short-circuit | runs
        // all three in every round, so a finish that starts another activity is handled in the
        // same round, and the limit ends a loop in which the app keeps starting activities.
        for (int round = 0; round < 20 && handleStarted() | handleFinished() | handleOrientation(); round++) {
            // idle(0) runs what the last round posted, without moving the clock.
            idle(0);
        }
        // Windows and log items are handled once, after the activity stack has settled.
        handleWindows();
        handleLog();
        Throwable t = uncaught;
        if (t != null) {
            // Cleared before the rethrow, so the next settle does not throw it again.
            uncaught = null;
            throw new RuntimeException("uncaught in a background thread", t);
        }
    }

    private boolean handleStarted() {
        boolean any = false;
        Intent intent;
        // Drains every activity start the app recorded; a start whose class is missing or is not
        // an activity is only logged.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            any = true;
            logIntent(intent);
            Class<?> cls = appClass(intent);
            if (cls != null && Activity.class.isAssignableFrom(cls)) {
                launch(intent);
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            any = true;
            Class<?> cls = appClass(intent);
            log("service " + (cls == null ? intent : cls.getName()) + " started");
            if (cls != null && Service.class.isAssignableFrom(cls)) {
                ServiceController<? extends Service> c = services.get(cls.getName());
                if (c == null) {
                    // The first start creates the service; later starts reuse it and only deliver
                    // onStartCommand, with start id 1 each time.
                    c = Robolectric.buildService(cls.asSubclass(Service.class), intent).create();
                    services.put(cls.getName(), c);
                }
                c.withIntent(intent).startCommand(0, 1);
            }
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            any = true;
            // A stop destroys and forgets the service, so the next start creates it again; a stop
            // for a service never started here is only logged.
            ServiceController<? extends Service> c = intent.getComponent() == null ? null
                    : services.remove(intent.getComponent().getClassName());
            log("service " + (intent.getComponent() == null ? intent : intent.getComponent().getClassName()) + " stopped");
            if (c != null) {
                c.destroy();
            }
        }
        return any;
    }

    private Class<?> appClass(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            // Loaded without initialising the class; a class not on the test classpath gives null.
            return Class.forName(intent.getComponent().getClassName(), false, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        Class<? extends Activity> cls = (Class<? extends Activity>) appClass(intent);
        int mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            // An activity missing from the manifest keeps the standard mode.
            mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Any mode other than standard, or the SINGLE_TOP flag, counts as single-top: an intent
        // for the class already on top goes to its onNewIntent. Other task rules of singleTask and
        // singleInstance are not applied.
        boolean singleTop = mode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (!stack.isEmpty() && singleTop && top().get().getClass() == cls) {
            top().newIntent(intent);
            return;
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : top();
        if (below != null) {
            // The activity below is paused before the new one is created, in the order Android
            // uses.
            below.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        c.create().start().postCreate(null).resume().visible();
        // A translucent new activity leaves the one below visible, so that one is paused but not
        // stopped.
        if (below != null && !translucent(c.get())) {
            below.stop();
            // Recorded so that handleFinished restarts it, and does not only resume it, when it
            // comes back to the top.
            stopped.add(below.get());
        }
    }

    private static boolean translucent(Activity a) {
        // Reads windowIsTranslucent from the activity's theme; when it is unset, the activity
        // counts as opaque.
        TypedArray t = a.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean result = t.getBoolean(0, false);
        t.recycle();
        return result;
    }

    /** A finishing activity is destroyed; when it was on top, the one below comes back. */
    private boolean handleFinished() {
        boolean any = false;
        // Walks from the top down, so removing index i leaves the lower indices in place.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            Activity a = c.get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                continue;
            }
            any = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (a.isDestroyed()) {
                // An activity already destroyed only has to leave the stack.
                continue;
            }
            // A stopped activity was paused before its stop, so the pause is skipped.
            if (!stopped.contains(a)) {
                c.pause();
            }
            // Only when the top one finished does the one below come forward: a restart first if
            // it was stopped, then a resume, all before the finishing one is stopped and
            // destroyed.
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = top();
                if (stopped.remove(below.get())) {
                    below.restart();
                }
                below.resume();
            }
            // remove returns true when the activity was already stopped; otherwise it is stopped
            // now.
            if (!stopped.remove(a)) {
                c.stop();
            }
            c.destroy();
            log("finished " + a.getClass().getName());
        }
        return any;
    }

    /** Applies the orientation the top activity asks for. */
    private boolean handleOrientation() {
        if (stack.isEmpty()) {
            return false;
        }
        int asked = top().get().getRequestedOrientation();
        int want;
        // Only fixed portrait or landscape requests count; unspecified, sensor, behind and the
        // rest leave the configuration alone.
        switch (asked) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                want = Configuration.ORIENTATION_LANDSCAPE;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                want = Configuration.ORIENTATION_PORTRAIT;
                break;
            default:
                return false;
        }
        // Nothing changes when the device already has that orientation, which is also what ends
        // settle's loop after one change.
        if (app.getResources().getConfiguration().orientation == want) {
            return false;
        }
        boolean land = want == Configuration.ORIENTATION_LANDSCAPE;
        // "+land" and "+port" change only the orientation qualifier and keep the others.
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        log("orientation " + (land ? "landscape" : "portrait"));
        Activity before = top().get();
        // configurationChange recreates the activity unless its manifest entry declares that it
        // handles the change itself; a recreation leaves a new instance in the controller.
        top().configurationChange(new Configuration(app.getResources().getConfiguration()));
        if (top().get() != before) {
            top().visible(); // it was recreated
        }
        return true;
    }

    /** Logs each new toast, dialog and popup window once. */
    private void handleWindows() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        // toasts counts the toasts already logged, so each shown toast is logged once.
        for (; toasts < shown.size(); toasts++) {
            Toast t = shown.get(toasts);
            // Text set through makeText is kept on the toast's shadow; a toast with a custom view
            // is logged with that view's texts.
            String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            if (text == null && t.getView() != null) {
                List<String> texts = new ArrayList<>();
                texts(t.getView(), texts);
                text = String.join(" ", texts);
            }
            log("toast " + text);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && seen.add(d)) {
                // The dialog's decor view is marked too, so the popup scan below does not log it
                // again.
                seen.add(d.getWindow().getDecorView());
                List<String> texts = new ArrayList<>();
                texts(d.getWindow().getDecorView(), texts);
                log("dialog " + String.join(" | ", texts));
            }
        }
        for (View root : windows()) {
            // Only sub-window types count as popups, such as a PopupWindow's panel; activity and
            // dialog windows are skipped here.
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type <= WindowManager.LayoutParams.LAST_SUB_WINDOW
                    && root.isShown() && seen.add(root)) {
                List<String> texts = new ArrayList<>();
                texts(root, texts);
                log("popup " + String.join(" | ", texts));
            }
        }
    }

    /** Logs the app's warnings and errors (android.util.Log). */
    private void handleLog() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logItems < items.size(); logItems++) {
            ShadowLog.LogItem item = items.get(logItems);
            // Only ERROR and ASSERT items, types 6 and 7, are logged.
            if (item.type >= Log.ERROR) {
                // The letter sits at index type minus 2 of VDIWEA, e.g. type 6 gives E, as in "log
                // E/arguments {a=1}".
                log("log " + "VDIWEA".charAt(Math.max(0, item.type - 2)) + "/" + item.tag + " " + item.msg
                        + (item.throwable != null ? " " + item.throwable : ""));
            }
        }
    }

    /** Root views of all windows, the newest last. */
    private static List<View> windows() {
        // WindowManagerGlobal's mViews holds the root of each attached window in the order they
        // were added; it is read by reflection and copied, so later window changes do not alter
        // the returned list.
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(Driver.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        return new ArrayList<>(views);
    }

    /** The n-th shown view with that id name: in a dialog or popup on top first, then the current activity. */
    private View find(String idName, int n) {
        // The name is looked up among both the app's ids and the android package's ids; a name
        // found in neither is a StepError.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        int androidId = app.getResources().getIdentifier(idName, "id", "android");
        if (id == 0 && androidId == 0) {
            throw new StepError("no id named " + idName);
        }
        // Activity decor views are kept out of the first pass, so that dialogs and popups are
        // searched before the current activity.
        Set<View> activities = Collections.newSetFromMap(new IdentityHashMap<>());
        for (ActivityController<? extends Activity> c : stack) {
            activities.add(c.get().getWindow().getDecorView());
        }
        List<View> roots = windows();
        // Newest window first, so a popup on top wins over one beneath it.
        Collections.reverse(roots);
        List<View> order = new ArrayList<>();
        for (View r : roots) {
            // Only windows whose context unwraps to the current activity count, so a dialog
            // belonging to a covered activity is never searched.
            if (!activities.contains(r) && r.isShown() && owner(r) == current()) {
                order.add(r);
            }
        }
        order.add(current().getWindow().getDecorView());
        for (View root : order) {
            List<View> found = new ArrayList<>();
            collect(root, id, found);
            collect(root, androidId, found);
            // The first root holding any match is used; n counts within that root, with app-id
            // matches ahead of android-id matches.
            if (!found.isEmpty()) {
                if (n >= found.size()) {
                    throw new StepError("only " + found.size() + " shown views named " + idName);
                }
                return found.get(n);
            }
        }
        throw new StepError("no shown view named " + idName);
    }

    private static Activity owner(View root) {
        Context c = root.getContext();
        // Unwraps wrappers such as ContextThemeWrapper until it reaches an Activity or a context
        // that wraps nothing; the result is null when no activity is found.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private static void collect(View v, int id, List<View> found) {
        // A view that is not shown hides its whole subtree, so the walk stops there.
        if (!v.isShown()) {
            return;
        }
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    private static void texts(View v, List<String> out) {
        // GONE and INVISIBLE views are skipped together with their children, and empty texts are
        // left out.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private void logIntent(Intent intent) {
        // "implicit" when no component is set; the extras are printed as JSON through plain.
        log("activity " + (intent.getComponent() == null ? "implicit" : intent.getComponent().getClassName())
                + " action=" + intent.getAction() + " data=" + intent.getDataString()
                + " extras=" + DartExecutor.toJson(plain(intent.getExtras())));
    }

    /** Extras as plain maps and lists, for printing. */
    private static Object plain(Object v) {
        if (v instanceof Bundle) {
            Map<String, Object> m = new LinkedHashMap<>();
            // Bundle keys are sorted so that the printed extras keep a stable order.
            for (String k : new java.util.TreeSet<>(((Bundle) v).keySet())) {
                m.put(k, plain(((Bundle) v).get(k)));
            }
            return m;
        }
        if (v == null) {
            // null, e.g. an intent without extras, prints as {}.
            return new LinkedHashMap<>();
        }
        if (v instanceof SerializableMap) {
            // The app's SerializableMap is printed as the map it holds.
            return plain(((SerializableMap) v).getMap());
        }
        if (v instanceof Intent) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("action", ((Intent) v).getAction());
            m.put("data", ((Intent) v).getDataString());
            m.put("extras", plain(((Intent) v).getExtras()));
            return m;
        }
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                m.put(String.valueOf(e.getKey()), e.getValue() == null ? null : plain(e.getValue()));
            }
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) {
                l.add(o == null ? null : plain(o));
            }
            return l;
        }
        if (v instanceof String[]) {
            return java.util.Arrays.asList((String[]) v);
        }
        // Scalars ready for JSON, and byte arrays, pass through unchanged; anything else prints as
        // its toString.
        return v instanceof Number || v instanceof Boolean || v instanceof String || v instanceof byte[] ? v : String.valueOf(v);
    }
}
