package com.netradio.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement for the radio app's own backend (the server behind com.dradetix.android.service.api.*), mounted at
 * /radio/: app config, advert switches and home menu, device and user binding, channels by area / type / keyword with
 * paging, channel areas and types, FM albums with their tracks and weekly programmes, device status and modes. It
 * answers from stubs/server/radio.json; users, bindings and device states live in memory. Sign-in is a plain
 * stand-in: any phone number with a non-empty code signs in. Stream urls point at /radio/stream/, which serves
 * stubs/server/tone.wav.
 */
final class RadioBackend implements HttpHandler {
    static final String ROOT = "/radio/";
    private final JsonObject data;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, JsonObject> states = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();

    RadioBackend() throws IOException {
        data = StubHttp.load("radio.json");
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(ROOT.length());
        String body = StubHttp.body(ex);
        Map<String, String> p = StubHttp.params(ex, body);
        if (path.startsWith("stream/")) {
            StubHttp.stream(ex);
            return;
        }
        Object answer = answer(path, p, body, ex);
        if (answer == null) StubHttp.json(ex, 404, fail("404", "no such api: " + path));
        else StubHttp.json(ex, 200, answer);
    }

    private Object answer(String path, Map<String, String> p, String body, HttpExchange ex) {
        JsonObject app = data.getAsJsonObject("app");
        switch (path) {
            case "app/version":
                return app.get("version");
            case "app/advert":
                return app.get("advert");
            case "app/menu":
                return app.get("menu");
            case "app/config":
                return app.get("config");
            case "app/device/bind":
                return bindBleDevice(p);
            case "channel/list": {
                String area = StubHttp.empty(p.get("areaCode")) ? p.get("nationwide") : p.get("areaCode");
                return channelPage(area, p.get("keyword"), p.get("type"), p);
            }
            case "channel/area":
                return channelPage(p.get("areaCode"), null, null, p);
            case "channel/locations":
                return ok(locations(p.get("parentId")));
            case "channel/types":
                return ok(data.get("types"));
            case "channel/detail": {
                JsonArray found = new JsonArray();
                for (JsonObject c : StubHttp.objects(data.getAsJsonArray("channels"))) {
                    if (StubHttp.str(c, "id").equals(p.get("id"))) found.add(channel(c));
                }
                return ok(found);
            }
            case "fm/albums":
                // the app lists these as live channels: of a category (国家台 409, a province id, a classify id)
                return albumPage(p, a -> kind(a, "channel_live") && (StubHttp.empty(p.get("categoryId"))
                        || StubHttp.str(a, "category").equals(p.get("categoryId")) || StubHttp.str(a, "region").equals(p.get("categoryId"))), null);
            case "fm/albums/tag":
                return albumPage(p, a -> StubHttp.str(a, "category").equals(p.get("tag")) || hasTag(a, p.get("tag")), p.get("order"));
            case "fm/channels":
                return albumPage(p, a -> kind(a, p.get("type")) && matches(a, p.get("keyword")), null);
            case "fm/album":
                return albumDetail(p.get("id"), false);
            case "fm/channel":
                return albumDetail(p.get("id"), true);
            case "fm/album/tracks":
                return tracks(p);
            case "fm/channel/programs":
                return programs(p.get("id"));
            case "system/status":
            case "system/mode/on":
            case "system/mode/off":
            case "system/flag/on":
            case "system/flag/off":
                return deviceState(path, ex.getRequestHeaders().getFirst("deviceId"));
            case "user/login":
                return login(StubHttp.GSON.fromJson(body, JsonObject.class));
            default:
                return path.startsWith("user/") ? user(path, p, body, ex.getRequestHeaders().getFirst("User-token")) : null;
        }
    }

    static JsonObject ok(Object data) {
        JsonObject o = fail("200", "success");
        o.add("data", StubHttp.GSON.toJsonTree(data));
        return o;
    }

    static JsonObject fail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** An area code covers itself; a province code (xx0000) its whole province, a city code (xxxx00) its city. */
    static boolean inArea(String region, String code) {
        if (StubHttp.empty(code) || code.equals(region)) return true;
        if (code.endsWith("0000")) return region.startsWith(code.substring(0, 2));
        return code.endsWith("00") && region.startsWith(code.substring(0, 4));
    }

    private JsonObject channelPage(String area, String keyword, String type, Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : StubHttp.objects(data.getAsJsonArray("channels"))) {
            if (!inArea(StubHttp.str(c, "region"), area)) continue;
            if (!StubHttp.empty(keyword) && !StubHttp.str(c, "name").contains(keyword)) continue;
            if (!StubHttp.empty(type) && !StubHttp.str(c, "type").equals(type)) continue;
            found.add(channel(c));
        }
        int size = StubHttp.intOf(p, "size", 20);
        JsonObject list = new JsonObject();
        list.add("list", StubHttp.GSON.toJsonTree(StubHttp.page(found, StubHttp.intOf(p, "page", 0), size, 0)));
        list.addProperty("total", found.size());
        list.addProperty("pages", StubHttp.pages(found.size(), size));
        return ok(list);
    }

    private static JsonObject channel(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("url", "http://127.0.0.1:" + StubServer.PORT + ROOT + "stream/channel-" + StubHttp.str(c, "id") + ".wav");
        return o;
    }

    private JsonArray locations(String parentId) {
        JsonArray found = new JsonArray();
        String parent = StubHttp.empty(parentId) ? "-1" : parentId;
        for (JsonObject l : StubHttp.objects(data.getAsJsonArray("locations"))) {
            if (StubHttp.str(l, "parentId").equals(parent)) found.add(l);
        }
        return found;
    }

    private static boolean kind(JsonObject a, String kind) {
        return StubHttp.str(a, "kind").equals(kind);
    }

    private static boolean hasTag(JsonObject a, String tag) {
        JsonArray tags = a.getAsJsonArray("tags");
        return tags != null && tag != null && tags.contains(new JsonPrimitive(tag));
    }

    /** A keyword matches the category id or a word of the title or description; no keyword matches all. */
    private static boolean matches(JsonObject a, String keyword) {
        return StubHttp.empty(keyword) || StubHttp.str(a, "category").equals(keyword)
                || StubHttp.str(a, "title").contains(keyword) || StubHttp.str(a, "description").contains(keyword);
    }

    private List<JsonObject> itemsOf(String array, String albumId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : StubHttp.objects(data.getAsJsonArray(array))) {
            if (StubHttp.str(t, "album").equals(albumId)) found.add(t);
        }
        return found;
    }

    private JsonObject album(JsonObject a) {
        JsonObject o = a.deepCopy();
        String id = StubHttp.str(a, "id");
        o.addProperty("program_count", String.valueOf(itemsOf("tracks", id).size() + itemsOf("programs", id).size()));
        return o;
    }

    private JsonObject findAlbum(String id) {
        for (JsonObject a : StubHttp.objects(data.getAsJsonArray("albums"))) {
            if (StubHttp.str(a, "id").equals(id)) return a;
        }
        return null;
    }

    interface Filter {
        boolean accept(JsonObject album);
    }

    /** FM answers carry their payload as a JSON string whose own "data" holds the content; pages start at 1. */
    private static JsonObject fm(Object content) {
        JsonObject inner = new JsonObject();
        inner.add("data", StubHttp.GSON.toJsonTree(content));
        return ok(inner.toString());
    }

    private JsonObject albumPage(Map<String, String> p, Filter filter, String order) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : StubHttp.objects(data.getAsJsonArray("albums"))) {
            if (filter.accept(a)) found.add(album(a));
        }
        if ("hot".equals(order)) {
            found.sort(Comparator.comparingLong((JsonObject a) -> Long.parseLong(StubHttp.str(a, "popularity"))).reversed());
        } else if ("new".equals(order)) {
            Collections.reverse(found);
        }
        return fm(StubHttp.page(found, StubHttp.intOf(p, "page", 1), StubHttp.intOf(p, "size", 20), 1));
    }

    private JsonObject albumDetail(String id, boolean channel) {
        JsonObject a = findAlbum(id);
        // a live channel has programmes, no tracks, so it opens only as a channel; on-demand channels open as albums
        if (a == null || (channel ? !StubHttp.str(a, "kind").startsWith("channel") : kind(a, "channel_live"))) return fail("404", "专辑不存在");
        return fm(album(a));
    }

    private JsonObject track(JsonObject t, JsonObject album) {
        JsonObject o = t.deepCopy();
        o.addProperty("album", StubHttp.str(album, "title"));
        o.addProperty("albumId", StubHttp.str(album, "id"));
        o.addProperty("uri", "http://127.0.0.1:" + StubServer.PORT + ROOT + "stream/track-" + StubHttp.str(t, "id") + ".wav");
        return o;
    }

    private JsonObject tracks(Map<String, String> p) {
        JsonObject album = findAlbum(p.get("id"));
        if (album == null) return fail("404", "专辑不存在");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : itemsOf("tracks", p.get("id"))) found.add(track(t, album));
        if ("desc".equals(p.get("order"))) Collections.reverse(found);
        return fm(StubHttp.page(found, StubHttp.intOf(p, "page", 1), StubHttp.intOf(p, "size", 20), 1));
    }

    private JsonObject programs(String id) {
        JsonObject album = findAlbum(id);
        if (album == null || !StubHttp.str(album, "kind").startsWith("channel")) return fail("404", "频道不存在");
        Map<String, List<JsonObject>> week = new LinkedHashMap<>();
        for (JsonObject t : itemsOf("programs", id)) {
            JsonObject program = track(t, album);
            program.addProperty("channel_id", id);
            week.computeIfAbsent(StubHttp.str(t, "day"), d -> new ArrayList<>()).add(program);
        }
        return fm(week);
    }

    /** Binds a Bluetooth device whose name the app config lists as a BLE name. */
    private JsonObject bindBleDevice(Map<String, String> p) {
        JsonArray names = data.getAsJsonObject("app").getAsJsonObject("config").getAsJsonArray("ble_names");
        if (StubHttp.empty(p.get("mac")) || !names.contains(new JsonPrimitive(String.valueOf(p.get("name"))))) {
            return fail("400", "不支持的设备");
        }
        JsonObject device = new JsonObject();
        for (String key : new String[]{"name", "mac", "lon", "lat"}) device.addProperty(key, p.get(key));
        devices.put(p.get("mac"), device);
        return ok(device);
    }

    private JsonObject deviceState(String path, String deviceId) {
        if (StubHttp.empty(deviceId)) return fail("400", "缺少设备号");
        JsonObject state = states.computeIfAbsent(deviceId, id -> {
            JsonObject s = new JsonObject();
            s.addProperty("deviceId", id);
            s.addProperty("mode", false);
            s.addProperty("flag", false);
            return s;
        });
        String[] parts = path.split("/");
        if (parts.length == 3) state.addProperty(parts[1], "on".equals(parts[2]));
        return ok(state);
    }

    private JsonObject login(JsonObject request) {
        String phone = request == null ? "" : StubHttp.str(request, "phoneNum");
        if (StubHttp.empty(phone) || StubHttp.empty(StubHttp.str(request, "code"))) return fail("400", "手机号或验证码为空");
        for (JsonObject u : users.values()) {
            if (StubHttp.str(u, "mobile").equals(phone)) return ok(u);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(users.size() + 1));
        user.addProperty("mobile", phone);
        user.addProperty("userCode", UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("deviceNo", "");
        users.put(StubHttp.str(user, "userCode"), user);
        return ok(user);
    }

    private JsonObject user(String path, Map<String, String> p, String body, String token) {
        JsonObject user = token == null ? null : users.get(token);
        if (user == null) return fail("401", "未登录");
        switch (path) {
            case "user/info":
                return ok(user);
            case "user/logout":
                user.addProperty("deviceNo", "");
                return ok(user);
            case "user/device": {
                JsonObject request = StubHttp.GSON.fromJson(body, JsonObject.class);
                String deviceNo = request == null ? "" : StubHttp.str(request, "deviceNo");
                if (StubHttp.empty(deviceNo)) return fail("400", "设备号为空");
                for (JsonObject other : users.values()) {
                    if (other != user && StubHttp.str(other, "deviceNo").equals(deviceNo)) return fail("409", "设备已被绑定");
                }
                user.addProperty("deviceNo", deviceNo);
                user.addProperty("areaCode", StubHttp.str(request, "areaCode"));
                return ok(user);
            }
            case "user/password":
                if (StubHttp.empty(p.get("password"))) return fail("400", "密码为空");
                passwords.put(token, p.get("password"));
                return ok(null);
            default:
                return null;
        }
    }
}
