// Stand-in for FlutterBoost (not served here): a route that the Dart side asks to open.
package com.idlefish.flutterboost;

import java.util.Map;

public class FlutterBoostRouteOptions {
    private final String pageName;
    private final Map<String, Object> arguments;
    private final boolean opaque;
    private final String uniqueId;

    public FlutterBoostRouteOptions(String pageName, Map<String, Object> arguments, boolean opaque, String uniqueId) {
        this.pageName = pageName;
        this.arguments = arguments;
        this.opaque = opaque;
        this.uniqueId = uniqueId;
    }

    public String pageName() {
        return pageName;
    }

    public Map<String, Object> arguments() {
        return arguments;
    }

    public boolean opaque() {
        return opaque;
    }

    public String uniqueId() {
        return uniqueId;
    }
}
