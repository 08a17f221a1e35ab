// Stand-in for Flutter's engine (not served here): a named channel between native code and the
// Dart side that the engine stand-in plays. As in Flutter, native code calls it on the main thread
// only (calls and replies), a handler's exception is answered as error "error", and a call is
// answered once.
package io.flutter.plugin.common;

import android.os.Looper;
import android.util.Log;

import io.flutter.embedding.engine.dart.DartExecutor;

public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final DartExecutor dart;
    private final String name;
    private MethodCallHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.dart = (DartExecutor) messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
        dart.register(name, handler == null ? null : this);
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** Native to Dart. The Dart side handles nothing here, so a given callback hears notImplemented. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        onMainThread();
        dart.receiveFromNative(name, method, arguments);
        if (callback != null) {
            callback.notImplemented();
        }
    }

    /** Dart to native: runs the handler and guards the reply as the engine does. */
    public void handle(MethodCall call, Result reply) {
        Result once = new Result() {
            private boolean done;

            private void check() {
                onMainThread();
                if (done) {
                    throw new IllegalStateException("Reply already submitted");
                }
                done = true;
            }

            @Override
            public void success(Object result) {
                check();
                reply.success(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                check();
                reply.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                check();
                reply.notImplemented();
            }
        };
        try {
            handler.onMethodCall(call, once);
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + name, "Failed to handle method call", e);
            once.error("error", e.getMessage(), Log.getStackTraceString(e));
        }
    }

    private static void onMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Methods marked with @UiThread must be executed on the main thread. Current thread: "
                    + Thread.currentThread().getName());
        }
    }
}
