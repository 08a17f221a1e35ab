// Stand-in for Flutter's engine (not served here): the messenger that channels are opened on.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
