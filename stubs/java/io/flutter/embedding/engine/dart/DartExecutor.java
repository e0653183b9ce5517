// Stand-in for the Flutter embedding (io.flutter, not served): holds the app's channel handlers; invokeMethod
// plays the Dart side's call.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        // An unregistered channel throws NullPointerException; Flutter answers it as not
        // implemented.
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), result);
    }
}
