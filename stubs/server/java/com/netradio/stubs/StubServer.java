package com.netradio.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Replacement for the servers the app talks to (radio backend, content platform, voice understanding, trace collector), which can't be
 * had here: one in-process HTTP server on loopback, at the address the app's settings name (PORT). Each replacement
 * mounts its handlers under its own path prefix. Started by the README's start command and by the tests that need it.
 */
public final class StubServer {
    public static final int PORT = 18765;
    private static final String STARTED = "com.netradio.stubs.started";
    private static HttpServer server;

    private StubServer() {
    }

    /**
     * Starts the server once per JVM; waits while another run on this machine holds the port. A copy of this class in
     * another class loader of the same JVM (Robolectric's sandbox or the plain test one) finds it started.
     */
    public static synchronized String start() throws IOException, InterruptedException {
        if (server == null && System.getProperty(STARTED) == null) {
            HttpServer s = null;
            for (int tries = 0; s == null; tries++) {
                try {
                    s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
                } catch (BindException e) {
                    if (tries > 600) throw e;
                    Thread.sleep(1000);
                }
            }
            s.createContext(RadioBackend.ROOT, new RadioBackend());
            s.createContext(ContentPlatform.ROOT, new ContentPlatform());
            s.createContext(VoiceNlu.ROOT, new VoiceNlu());
            TraceCollector.mount(s);
            s.start();
            server = s;
            System.setProperty(STARTED, "true");
        }
        return "http://127.0.0.1:" + PORT + "/";
    }
}
