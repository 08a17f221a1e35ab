/*
 * Handles pushes delivered through a vendor channel, which the Umeng base activity passes to
 * onMessage as an intent. It logs the extras, opens MainActivity and forwards the body extra to
 * Flutter as uMengPush. Forwarding waits until MainApplication reports MainActivity started,
 * checking every two seconds.
 */
package com.dorreren.app_flutter.umeng.mfr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorreren.app_flutter.MainActivity;
import com.dorreren.app_flutter.MainApplication;
import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.flutterevent.FLutterEvent;
import com.umeng.message.UmengNotifyClickActivity;

public class MfrMessageActivity extends UmengNotifyClickActivity {

    private static final String TAG = "MfrMessageActivity";
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mfr_message_layout);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Log.d(TAG, "bundle: " + bundle);

        }
        // 自定义参数
        final String body = intent.getStringExtra("body");
        Log.d(TAG, "body: " + body);
        // MainActivity is started first, so the polling below has a start to wait for.
        startActivity(new Intent(this, MainActivity.class));
        // This outer thread only starts the polling thread and then ends, so onMessage returns at
        // once.
        new Thread() {
            @Override
            public void run() {
                super.run();
                startThread(body);
            }
        }.start();
    }

    public void startThread(String uMessage) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(2000);
                    // Until the flag is set, a fresh thread repeats the two-second wait; body is
                    // null when the intent has no such extra, and it is passed on unchanged.
                    if (MainApplication.getIsStartMainACtivity())
                        new Handler(Looper.getMainLooper()).post(() -> FLutterEvent.invokeFlutterMethod_toAllFlutter("uMengPush", uMessage));
                    else
                        startThread(uMessage);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
