// Stand-in for the Umeng push SDK (not served here). Registering (after UMConfigure.init) gives a
// device token made from the app key and the device; deliver plays a message arriving and its
// notification being clicked, through the handlers the app set.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;
    private int displayNotificationNumber = 1;
    private volatile String deviceToken;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One agent per application. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * The number is only stored and limits nothing here, whereas Umeng's agent uses it to cap how
     * many of its notifications are shown at once.
     */
    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void register(IUmengRegisterCallback callback) {
        String appKey = UMConfigure.initialisedAppKey();
        new Thread(() -> {
            if (appKey == null) {
                callback.onFailure("-1", "UMConfigure.init has not been called");
                return;
            }
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The token is made locally as a SHA-1 of app key, package and device id, whereas
            // Umeng's SDK gets it from its push servers; here the same inputs always give the same
            // token.
            deviceToken = sha1(appKey + ":" + context.getPackageName() + ":" + device);
            callback.onSuccess(deviceToken);
        }).start();
    }

    public void onAppStart() {
        Log.i("PushAgent", "onAppStart " + context.getPackageName());
    }

    /** A message arrives and the user clicks its notification (on the main thread). */
    public void deliver(String rawJson) throws JSONException {
        UMessage msg = new UMessage(new JSONObject(rawJson));
        Runnable run = () -> {
            if (deviceToken == null) {
                Log.w("PushAgent", "not registered, message dropped");
                return;
            }
            if (messageHandler != null) {
                if ("custom".equals(msg.getRaw().optString("display_type"))) {
                    messageHandler.dealWithCustomMessage(context, msg);
                    return;
                }
                messageHandler.dealWithNotificationMessage(context, msg);
            }
            if (clickHandler != null) {
                clickHandler.handleMessage(context, msg);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }

    private static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
