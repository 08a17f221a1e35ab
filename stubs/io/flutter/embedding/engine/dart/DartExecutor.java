// Stand-in for Flutter's engine (not served here). It plays the Dart side: Dart code (the run
// harness, the tests) calls native channels through callNative, and hears what native code sends
// through an Observer. Values cross as Dart's standard codec gives them to Java: Integer or Long,
// Double, Boolean, String, byte[], List and Map; fromJson builds them from JSON, where a string
// "bytes:<base64>" stands for a Uint8List.
package io.flutter.embedding.engine.dart;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    /** What the Dart side hears from native code. */
    public interface Observer {
        default void onMethod(String channel, String method, Object arguments) {
        }

        default void onEvent(String key, Map<Object, Object> arguments) {
        }

        default void onPageBack(String url) {
        }
    }

    private final Map<String, MethodChannel> channels = new HashMap<>();
    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void register(String name, MethodChannel channel) {
        if (channel == null) {
            channels.remove(name);
        } else {
            channels.put(name, channel);
        }
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /** Dart calls a native channel method; a channel with no handler answers notImplemented. */
    public void callNative(String channel, String method, Object arguments, MethodChannel.Result reply) {
        MethodChannel target = channels.get(channel);
        if (target == null) {
            reply.notImplemented();
            return;
        }
        target.handle(new MethodCall(method, arguments), reply);
    }

    public void receiveFromNative(String channel, String method, Object arguments) {
        for (Observer o : observers) {
            o.onMethod(channel, method, arguments);
        }
    }

    public void receiveEvent(String key, Map<Object, Object> arguments) {
        for (Observer o : observers) {
            o.onEvent(key, arguments);
        }
    }

    public void receivePageBack(String url) {
        for (Observer o : observers) {
            o.onPageBack(url);
        }
    }

    public static Object fromJson(String json) {
        try {
            return decode(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad JSON: " + json, e);
        }
    }

    private static Object decode(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(decode(array.get(i)));
            }
            return list;
        }
        if (value instanceof Number && !(value instanceof Double)) {
            long l = ((Number) value).longValue();
            return l == (int) l ? (Object) (int) l : (Object) l;
        }
        if (value instanceof String && ((String) value).startsWith("bytes:")) {
            return Base64.getDecoder().decode(((String) value).substring(6));
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** For printing: JSON, with a byte[] shown by its length. */
    public static String toJson(Object value) {
        return String.valueOf(encode(value));
    }

    private static Object encode(Object value) {
        try {
            if (value instanceof Map) {
                JSONObject object = new JSONObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    object.put(String.valueOf(e.getKey()), encode(e.getValue()));
                }
                return object;
            }
            if (value instanceof List) {
                JSONArray array = new JSONArray();
                for (Object o : (List<?>) value) {
                    array.put(encode(o));
                }
                return array;
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        if (value instanceof byte[]) {
            return "<" + ((byte[]) value).length + " bytes>";
        }
        return value == null ? JSONObject.NULL : value;
    }
}
