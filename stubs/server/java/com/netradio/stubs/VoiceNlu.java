package com.netradio.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the voice OS's understanding service (the voice module's AsyncNluRequest posts to /nlu/): a plain
 * stand-in, not a language engine. It reads a few spoken player commands by keyword (pause, resume, next, previous,
 * seek, episode number, volume, play mode, subscribe, home) and "播放<album title>" against content.json's albums, and
 * answers with the intent, its slots and what to say. A request without an app key is refused.
 */
final class VoiceNlu implements HttpHandler {
    static final String ROOT = "/nlu/";
    private static final Pattern NUMBER = Pattern.compile("(\\d+)");
    private final JsonArray albums;
    private final JsonArray tracks;

    VoiceNlu() throws IOException {
        JsonObject content = StubHttp.load("content.json");
        albums = content.getAsJsonArray("albums");
        tracks = content.getAsJsonArray("tracks");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = StubHttp.params(ex, StubHttp.body(ex));
        JsonObject answer = new JsonObject();
        if (StubHttp.empty(p.get("app_key")) || "null".equals(p.get("app_key"))) {
            answer.addProperty("code", 0);
            answer.addProperty("msg", "invalid app key");
        } else {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "ok");
            answer.add("result", understand(p.get("text") == null ? "" : p.get("text").trim()));
        }
        StubHttp.json(ex, 200, answer);
    }

    private JsonObject understand(String text) {
        JsonObject result = new JsonObject();
        JsonArray nlu = new JsonArray();
        JsonObject response = new JsonObject();
        result.add("nlu", nlu);
        result.add("response", response);
        if (text.isEmpty()) return result;
        Integer n = number(text);
        JsonObject slots = new JsonObject();
        String intent;
        if (text.contains("取消订阅") || text.contains("取消收藏")) intent = "delete_subscription";
        else if (text.contains("订阅") || text.contains("收藏")) intent = "subscribe";
        else if (text.contains("取消静音")) intent = "unmute";
        else if (text.contains("静音")) intent = "mute";
        else if (text.contains("音量") && n != null) {
            intent = "set_volume";
            slot(slots, "volume", n + (text.contains("%") ? "%" : ""));
        } else if (text.contains("大声") || text.contains("音量调大")) intent = "up_volume";
        else if (text.contains("小声") || text.contains("音量调小")) intent = "down_volume";
        else if (text.contains("快进到") || text.contains("跳到")) {
            intent = "fast_to";
            if (n != null) slot(slots, "duration", seconds(text, n));
        } else if (text.contains("快进")) {
            intent = "fast_forward";
            if (n != null) slot(slots, "duration", seconds(text, n));
        } else if (text.contains("快退") || text.contains("倒退")) {
            intent = "fast_backward";
            if (n != null) slot(slots, "duration", seconds(text, n));
        } else if (text.contains("第") && text.contains("集") && n != null) {
            intent = "select";
            slot(slots, "seqnum", n);
        } else if (text.contains("随机")) {
            intent = "set_play_mode";
            slot(slots, "play_mode", "random");
        } else if (text.contains("单曲")) {
            intent = "set_play_mode";
            slot(slots, "play_mode", "single");
        } else if (text.contains("顺序")) {
            intent = "set_play_mode";
            slot(slots, "play_mode", "order");
        } else if (text.contains("暂停")) intent = "pause";
        else if (text.contains("停止")) intent = "stop";
        else if (text.contains("继续")) intent = "resume";
        else if (text.contains("下一")) intent = "next";
        else if (text.contains("上一")) intent = "previous";
        else if (text.contains("主页") || text.contains("首页")) intent = "return_home";
        else if (text.equals("返回")) intent = "return";
        else if (text.startsWith("播放")) {
            intent = "play";
            play(text.substring(2), response);
        } else {
            intent = "single_other";
            speech(response, "我还不会" + text, "PlainText");
        }
        JsonObject item = new JsonObject();
        item.addProperty("domain", intent.startsWith("play") || intent.equals("single_other") ? "content" : "player");
        item.addProperty("intent", intent);
        item.add("slots", slots);
        nlu.add(item);
        return result;
    }

    /** An album whose title the words name: a directive with the album and its first track; otherwise only speech. */
    private void play(String words, JsonObject response) {
        for (JsonObject album : StubHttp.objects(albums)) {
            String title = StubHttp.str(album, "album_title");
            if (words.isEmpty() || !title.contains(words)) continue;
            String trackId = "";
            for (JsonObject track : StubHttp.objects(tracks)) {
                if (StubHttp.str(track, "album_id").equals(StubHttp.str(album, "id"))) {
                    trackId = StubHttp.str(track, "id");
                    break;
                }
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("albumId", StubHttp.str(album, "id"));
            meta.addProperty("id", trackId);
            meta.addProperty("title", title);
            JsonObject audioItem = new JsonObject();
            audioItem.add("metaData", meta);
            JsonObject directive = new JsonObject();
            directive.add("audioItem", audioItem);
            JsonArray directives = new JsonArray();
            directives.add(directive);
            response.add("directives", directives);
            speech(response, "正在播放" + title, "PlainText");
            return;
        }
        speech(response, "没有找到" + words, "PlainText");
    }

    private static void speech(JsonObject response, String text, String type) {
        JsonObject speech = new JsonObject();
        speech.addProperty("text", text);
        speech.addProperty("type", type);
        response.add("outputSpeech", speech);
    }

    private static void slot(JsonObject slots, String name, Object value) {
        JsonObject v = new JsonObject();
        if (value instanceof Number) v.addProperty("value", (Number) value);
        else v.addProperty("value", String.valueOf(value));
        JsonArray values = new JsonArray();
        values.add(v);
        slots.add(name, values);
    }

    private static int seconds(String text, int n) {
        return text.contains("分") ? n * 60 : n;
    }

    private static Integer number(String text) {
        Matcher m = NUMBER.matcher(text);
        return m.find() ? Integer.valueOf(m.group(1)) : null;
    }
}
