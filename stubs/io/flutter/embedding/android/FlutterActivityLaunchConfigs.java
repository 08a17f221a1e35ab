// Stand-in for Flutter's embedding (not served here): launch settings of a Flutter container.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode {
        opaque,
        transparent
    }
}
