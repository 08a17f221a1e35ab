// Stand-in for FlutterBoost (not served here): hears an event that the Dart side sends.
package com.idlefish.flutterboost;

import java.util.Map;

public interface EventListener {
    void onEvent(String key, Map<String, Object> args);
}
