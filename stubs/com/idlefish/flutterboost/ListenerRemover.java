// Stand-in for FlutterBoost (not served here): takes an event listener away again.
package com.idlefish.flutterboost;

public interface ListenerRemover {
    void remove();
}
