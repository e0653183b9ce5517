// Stand-in for the Flutter embedding (io.flutter, not served): a named channel whose handler answers the Dart
// side's calls. No Dart code runs here, so only a caller of DartExecutor.invokeMethod (a test) makes calls.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartExecutor;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /**
     * Works only on a DartExecutor; Flutter takes any BinaryMessenger.
     */
    public void setMethodCallHandler(MethodCallHandler handler) {
        ((DartExecutor) messenger).setHandler(name, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
