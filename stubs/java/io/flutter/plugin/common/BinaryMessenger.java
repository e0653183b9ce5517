// Stand-in for the Flutter embedding (io.flutter, not served; a whole host program): the side of the app that
// channels are opened on.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
