package com.netradio.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement for the trace collector and the trace config servers of the tracing SDK (xmtrace), which can't be
 * had here. Mounted under /trace/ of StubServer (the app's XMTRACE_HOST meta-data points there):
 * <ul>
 * <li>POST /trace/collector/v1: an upload, a gzip body holding AES(UPLOAD_KEY) of the Global JSON line and one
 * event JSON per line. Stored (read back with {@link #events()}); the answer applies {@link #policy}: enable,
 * sampling, pushSize, the current configVersion, and the headers xlog.nextDelay and xlog.upNum.</li>
 * <li>POST /trace/config/ts/v2/tracks/cdn/APPID/android: the version check, answered with the current config
 * version (its "value" is the config file's path under /trace/).</li>
 * <li>GET /trace/cfg/vN/trace.cfg: config version N, built from the pages published with {@link #publish},
 * as gzip JSON encrypted with AES(CONFIG_KEY), the way the SDK's ConfigFileManager reads it.</li>
 * </ul>
 */
public final class TraceCollector {
    static final String UPLOAD_KEY = "YOUR_ENCRYPT_KEY";
    static final String CONFIG_KEY = "8nSQaeM9lzicRKV5sq4Ek7vN";

    /** How the collector answers uploads; tests may change it. */
    public static final class Policy {
        public volatile boolean enable = true;
        /** Sampling base and ranges "from,to"; no sampling block is sent while base is 0. */
        public volatile int samplingBase;
        public volatile String[] samplingRanges = new String[0];
        public volatile int pushSize = 30;
        public volatile int nextDelay;
        public volatile int upNum = 500;
        /** HTTP status of the version check and config download; 200 serves them. */
        public volatile int configStatus = 200;
    }

    public static final Policy policy = new Policy();

    private static final List<JsonObject> events = new ArrayList<>();
    private static final List<JsonObject> globals = new ArrayList<>();
    private static final Map<String, JsonObject> pages = new LinkedHashMap<>();
    private static int configVersion = 1;
    private static int versionChecks;

    private TraceCollector() {
    }

    public static void mount(HttpServer server) {
        server.createContext("/trace/", TraceCollector::handle);
    }

    /** Every event uploaded so far, oldest first. */
    public static synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** The Global line of every upload so far. */
    public static synchronized List<JsonObject> globals() {
        return new ArrayList<>(globals);
    }

    public static synchronized int versionChecks() {
        return versionChecks;
    }

    /** Adds a page (its exposure event) to the config and makes a new config version; returns its path. */
    public static synchronized String publish(String pageId, String pageName, int metaId) {
        JsonObject exposure = new JsonObject();
        exposure.addProperty("eventType", 0);
        exposure.addProperty("name", "pageview");
        exposure.addProperty("metaId", metaId);
        exposure.addProperty("dataId", pages.size() + 1);
        JsonObject page = new JsonObject();
        page.addProperty("pageId", pageId);
        page.addProperty("pageName", pageName);
        page.add("exposure", exposure);
        pages.put(pageId, page);
        configVersion++;
        return configPath();
    }

    private static String configPath() {
        return "cfg/v" + configVersion + "/trace.cfg";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/trace/".length());
            byte[] body = readAll(exchange.getRequestBody());
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            }
            if (path.equals("collector/v1") && exchange.getRequestMethod().equals("POST")) {
                collect(exchange, body);
            } else if (path.startsWith("config/ts/v2/tracks/cdn/") && exchange.getRequestMethod().equals("POST")) {
                checkVersion(exchange);
            } else if (path.startsWith("cfg/") && exchange.getRequestMethod().equals("GET")) {
                serveConfig(exchange, path);
            } else {
                send(exchange, 404, "text/plain", "no such trace resource".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void collect(HttpExchange exchange, byte[] body) throws Exception {
        byte[] plain = aes(Cipher.DECRYPT_MODE, body, UPLOAD_KEY);
        String[] lines = new String(plain, StandardCharsets.UTF_8).split("\n");
        JsonObject answer = new JsonObject();
        synchronized (TraceCollector.class) {
            globals.add(JsonParser.parseString(lines[0]).getAsJsonObject());
            for (int i = 1; i < lines.length; i++) {
                if (!lines[i].trim().isEmpty()) {
                    events.add(JsonParser.parseString(lines[i]).getAsJsonObject());
                }
            }
            answer.addProperty("configVersion", configPath());
            answer.addProperty("cid", configVersion);
        }
        answer.addProperty("enable", policy.enable);
        answer.addProperty("pushSize", policy.pushSize);
        if (policy.samplingBase > 0) {
            JsonObject sampling = new JsonObject();
            sampling.addProperty("base", policy.samplingBase);
            JsonArray range = new JsonArray();
            for (String r : policy.samplingRanges) {
                range.add(r);
            }
            sampling.add("range", range);
            answer.add("sampling", sampling);
        }
        exchange.getResponseHeaders().add("xlog.nextDelay", String.valueOf(policy.nextDelay));
        exchange.getResponseHeaders().add("xlog.upNum", String.valueOf(policy.upNum));
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void checkVersion(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        synchronized (TraceCollector.class) {
            versionChecks++;
            JsonObject info = new JsonObject();
            info.addProperty("value", configPath());
            info.addProperty("type", 1);
            info.addProperty("cid", configVersion);
            JsonArray data = new JsonArray();
            data.add(info);
            answer.addProperty("ret", 0);
            answer.add("data", data);
        }
        send(exchange, policy.configStatus, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void serveConfig(HttpExchange exchange, String path) throws Exception {
        JsonObject config = new JsonObject();
        synchronized (TraceCollector.class) {
            if (!path.equals(configPath())) {
                send(exchange, 404, "text/plain", "no such config version".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonArray configs = new JsonArray();
            for (JsonObject page : pages.values()) {
                configs.add(page);
            }
            config.addProperty("platform", "android");
            config.addProperty("version", String.valueOf(configVersion));
            config.add("configs", configs);
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(config.toString().getBytes(StandardCharsets.UTF_8));
        }
        send(exchange, policy.configStatus, "application/octet-stream", aes(Cipher.ENCRYPT_MODE, zipped.toByteArray(), CONFIG_KEY));
    }

    private static byte[] aes(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
