/*
 * Answers HTTP requests for the content platform from content.json and in-memory state. handle
 * strips ROOT from the path and serves streams, stored uploads and new uploads first. For every
 * other path it merges the app_key header into the parameters and hands h5_login's redirect to
 * ContentAccounts. The remaining paths go, under the instance lock, to open() for paths beginning
 * with OPEN or to app() for the rest. open() passes any path it does not know to
 * ContentAccounts.open, and a null from either side becomes a 404 Error. Errors go out with their
 * own HTTP status; every other answer goes out as 200.
 */
package com.netradio.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Replacement for the children's content platform the SDK talks to (the API interfaces under
 * com/jaltalor/platform/http/api), mounted at /content/ (the content API root; its "openapi-jaltalor/" part is the
 * open API the interfaces name). It answers from stubs/server/content.json: categories and metadata, albums and their
 * tracks, batch play urls, one-click-listen channels, columns, subjects, search (hot words, albums, tracks), related
 * albums, ranks, live schedules, subject categories; click and play records are stored in memory. Sign-in,
 * profiles, baby info and play history are ContentAccounts'. Billing is a stand-in that answers
 * unpaid: no album is bought, no user is VIP, orders are refused; only a test's own call to setBought marks an album
 * bought. The licence check api/sdk/validate always refuses. Stream urls point at /content/stream/ (tone.wav); images the app
 * uploads (api/app/uploadImg) are kept in memory and served under /content/upload/.
 */
public final class ContentPlatform implements HttpHandler {
    /**
     * handle removes this prefix from each request path, and streamUrl and the upload urls put it
     * back in front of absolute urls.
     */
    static final String ROOT = "/content/";
    /**
     * Paths beginning with this go to open() with the prefix removed; every other path goes to
     * app().
     */
    static final String OPEN = "openapi-jaltalor/";
    /** "user:albumId" of bought albums; JVM-wide (a JDK set in the system properties), so that a test in another
     * class loader than the running server (Robolectric's sandbox) reaches it */
    @SuppressWarnings("unchecked")
    private static final Set<String> BOUGHT = (Set<String>) System.getProperties()
            .computeIfAbsent("com.netradio.stubs.bought", k -> Collections.synchronizedSet(new HashSet<String>()));
    /**
     * The whole parsed content.json; the case branches read its arrays and objects directly.
     */
    private final JsonObject data;
    /**
     * Keyed by id and filled in content.json order, so find() and albumTracks() return their
     * matches in data order until something sorts them.
     */
    private final Map<Long, JsonObject> albums = new LinkedHashMap<>();
    private final Map<Long, JsonObject> tracks = new LinkedHashMap<>();
    /** what the app posted: click records, device activations, play records per user */
    final List<Map<String, String>> clicks = new ArrayList<>();
    /**
     * The raw ext_records text of each activation, in arrival order.
     */
    final List<String> activations = new ArrayList<>();
    /**
     * Keyed by third uid, else by the token's owner; each upload's records are appended to that
     * user's array.
     */
    final Map<String, JsonArray> playRecords = new HashMap<>();
    /** images the app uploaded (avatars), by path under /content/ */
    private final Map<String, byte[]> uploads = Collections.synchronizedMap(new HashMap<String, byte[]>());
    /**
     * Created last in the constructor because it calls back into album(), track(), albumSummary()
     * and historyItem().
     */
    private final ContentAccounts accounts;

    /**
     * Loads the data, indexes albums and tracks by id, then builds the accounts service on top of
     * them.
     */
    ContentPlatform() throws IOException {
        data = StubHttp.load("content.json");
        for (JsonObject a : StubHttp.objects(data.getAsJsonArray("albums"))) albums.put(a.get("id").getAsLong(), a);
        for (JsonObject t : StubHttp.objects(data.getAsJsonArray("tracks"))) tracks.put(t.get("id").getAsLong(), t);
        accounts = new ContentAccounts(data, this);
    }

    /** For tests only: marks an album bought by a user (a third uid or an access token). */
    public static void setBought(String user, long albumId) {
        // The user part may be a third uid or an access token, because bought() looks up both; for
        // example, setBought("u1", 5) stores "u1:5".
        BOUGHT.add(user + ":" + albumId);
    }

    /**
     * Checks the third_uid parameter, then the access_token parameter, against BOUGHT and skips
     * either one when absent; a match on either is enough.
     */
    private static boolean bought(Map<String, String> p, long albumId) {
        for (String user : new String[]{p.get("third_uid"), p.get("access_token")}) {
            if (user != null && BOUGHT.contains(user + ":" + albumId)) return true;
        }
        return false;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        // For example, "/content/openapi-jaltalor/categories/list" becomes
        // "openapi-jaltalor/categories/list".
        String path = ex.getRequestURI().getPath().substring(ROOT.length());
        // Streams are answered before the parameters are parsed, so their query string is never
        // read.
        if (path.startsWith("stream/")) {
            StubHttp.stream(ex);
            return;
        }
        if (path.startsWith("upload/")) {
            // The lookup key keeps its "upload/" prefix, which matches the names stored by
            // uploadImg.
            byte[] image = uploads.get(path);
            if (image == null) StubHttp.json(ex, 404, failure(404, "no such file"));
            else StubHttp.file(ex, "image/jpeg", image);
            return;
        }
        if (path.equals("api/app/uploadImg")) {
            // The raw request body is taken as the image bytes.
            byte[] image = StubHttp.bytes(ex);
            Object answer;
            // An empty body is refused in the failure envelope, yet still with HTTP 200, as every
            // app answer is.
            if (image.length == 0) {
                answer = failure(400, "empty image");
            } else {
                // Names count up from the map's size, so the first upload is "upload/1.jpg".
                String name = "upload/" + (uploads.size() + 1) + ".jpg";
                uploads.put(name, image);
                JsonObject o = new JsonObject();
                o.addProperty("url", "http://127.0.0.1:" + StubServer.PORT + ROOT + name);
                answer = result("data", o);
            }
            StubHttp.json(ex, 200, answer);
            return;
        }
        // Parameters come from the exchange and the request body; the app_key header only fills in
        // when no app_key parameter was sent.
        Map<String, String> p = StubHttp.params(ex, StubHttp.body(ex));
        String appKey = ex.getRequestHeaders().getFirst("app_key");
        if (appKey != null) p.putIfAbsent("app_key", appKey);
        // The browser's login page answers with a 302 redirect to ContentAccounts' redirect uri;
        // the lock is held because h5Login adds a user and tokens.
        if (path.equals(OPEN + "oauth2/h5_login")) {
            synchronized (this) {
                ex.getResponseHeaders().set("Location", accounts.h5Login(p));
            }
            // A length of -1 sends the redirect with no response body.
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        Object answer;
        // Both dispatchers share the plain HashMaps of this class and of ContentAccounts, so every
        // call runs under the instance lock.
        synchronized (this) {
            answer = path.startsWith(OPEN) ? open(path.substring(OPEN.length()), p) : app(path, p);
        }
        if (answer == null) answer = error(404, "no such api: " + path);
        // Inside this file Error names the nested class below, not java.lang.Error. Its status
        // becomes the HTTP status, while lists, objects and strings are sent with 200.
        if (answer instanceof Error) StubHttp.json(ex, ((Error) answer).status, ((Error) answer).body);
        else StubHttp.json(ex, 200, answer);
    }

    /** An open-API refusal: an HTTP error status with the error number and text. */
    static final class Error {
        final int status;
        final JsonObject body = new JsonObject();

        /**
         * Both error_no and error_code carry the HTTP status, as a number and as text; error(404,
         * "no such rank") gives 404, 404 and "404".
         */
        Error(int status, String desc) {
            this.status = status;
            body.addProperty("error_no", status);
            body.addProperty("error_code", String.valueOf(status));
            body.addProperty("error_desc", desc);
        }
    }

    static Error error(int status, String desc) {
        return new Error(status, desc);
    }

    /** The envelope of the platform's own api/* answers: code 1 is success. */
    static JsonObject result(String key, Object value) {
        // The value goes through Gson's toJsonTree, so lists, numbers, JsonElements and null
        // (JsonNull) can all be wrapped.
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("message", "success");
        o.add(key, StubHttp.GSON.toJsonTree(value));
        return o;
    }

    private Object app(String path, Map<String, String> p) {
        switch (path) {
            case "api/app/recordNavigationClick":
            case "api/app/recordCardClick":
            case "api/app/recordBannerClick":
                // The kind is the path's tail after "record"; "api/app/recordCardClick" gives
                // "CardClick".
                p.put("kind", path.substring("api/app/record".length()));
                clicks.add(p);
                return result("result", clicks.size());
            case "api/app/getChannelList": {
                // The app key is read from the JSON text in paramString, not from a plain
                // parameter. A missing or empty paramString or appKey is refused with 400.
                JsonObject param = StubHttp.empty(p.get("paramString")) ? new JsonObject() : JsonParser.parseString(p.get("paramString")).getAsJsonObject();
                if (StubHttp.empty(StubHttp.str(param, "appKey"))) return failure(400, "appKey required");
                // Copied, so that adding "channels" leaves the loaded app_config unchanged.
                JsonObject list = data.getAsJsonObject("app_config").deepCopy();
                list.add("channels", data.get("fm_channels"));
                return result("data", list);
            }
            case "api/app/getChannelTop": {
                // channelPage gives null both for a missing id and for an id that channel_pages
                // does not hold.
                JsonObject page = channelPage(p.get("id"));
                if (page == null) return failure(404, "no such channel");
                JsonObject top = new JsonObject();
                top.addProperty("id", p.get("id"));
                top.add("name", page.get("name"));
                JsonArray banner = new JsonArray();
                for (JsonElement id : page.getAsJsonArray("banner")) banner.add(cardAlbum(albums.get(id.getAsLong())));
                top.add("banner", banner);
                top.add("items", page.get("items"));
                return result("data", top);
            }
            case "api/app/getChannelCardPage": {
                JsonObject page = channelPage(p.get("id"));
                if (page == null) return failure(404, "no such channel");
                List<JsonObject> cards = new ArrayList<>();
                for (JsonObject card : StubHttp.objects(page.getAsJsonArray("cards"))) {
                    // A copy of the card whose album_ids list is replaced by "albums", built from
                    // the card views of those albums.
                    JsonObject o = card.deepCopy();
                    o.remove("album_ids");
                    JsonArray list = new JsonArray();
                    for (JsonElement id : card.getAsJsonArray("album_ids")) list.add(cardAlbum(albums.get(id.getAsLong())));
                    o.add("albums", list);
                    cards.add(o);
                }
                // Pages count from 1; pageNo is echoed back even when it lies past the last page.
                int pageNo = StubHttp.intOf(p, "pageNo", 1);
                int pageSize = StubHttp.intOf(p, "pageSize", 20);
                JsonObject cardPage = new JsonObject();
                cardPage.add("cards", StubHttp.GSON.toJsonTree(StubHttp.page(cards, pageNo, pageSize, 1)));
                cardPage.addProperty("pageNo", pageNo);
                cardPage.addProperty("totalPage", StubHttp.pages(cards.size(), pageSize));
                cardPage.addProperty("totalCount", cards.size());
                JsonObject o = new JsonObject();
                o.add("page", cardPage);
                return result("data", o);
            }
            case "api/sdk/validate":
                return failure(403, "licence not valid");
            case "api/resource/getAudio": {
                // An unknown originId still succeeds, with a null result.
                JsonObject t = tracks.get(longOf(p.get("originId")));
                if (t == null) return result("result", null);
                JsonObject audio = new JsonObject();
                audio.add("audio", audio(t));
                return result("result", audio);
            }
            case "api/resource/getAlbumAudioList": {
                List<JsonObject> list = new ArrayList<>();
                // Tracks come in ascending order_num order, and the page size is always 20 because
                // pageSize is not read here.
                for (JsonObject t : albumTracks(longOf(p.get("id")), "asc")) list.add(audio(t));
                return result("result", resourcePage(list, StubHttp.intOf(p, "pageNo", 1), 20));
            }
            case "api/resource/getAlbumListByCategoryId": {
                List<JsonObject> list = new ArrayList<>();
                // String.valueOf of a JSON number such as 3 gives "3", but of a JSON string "3" it
                // gives "\"3\"" with quotes. So only albums with a numeric category_id can match
                // originCategoryId.
                for (JsonObject a : find(a -> String.valueOf(a.get("category_id")).equals(p.get("originCategoryId")))) list.add(summary(a));
                return result("result", resourcePage(list, StubHttp.intOf(p, "pageNo", 1), StubHttp.intOf(p, "pageSize", 20)));
            }
            case "api/resource/getSubjectsByTag":
                // With no tags every subject is listed; otherwise only those sharing at least one
                // tag (see subjects()).
                return result("result", resourcePage(subjects(p.get("tags")), StubHttp.intOf(p, "pageNo", 1), StubHttp.intOf(p, "pageSize", 20)));
            case "api/app/getFmByAppKey": {
                if (StubHttp.empty(p.get("appKey"))) return failure(400, "appKey required");
                return result("data", data.get("fm_channels"));
            }
            case "api/jaltalor/live/schedules":
                // Weekday 0, the default, keeps the programs of every day.
                return result("result", schedules(longOf(p.get("radioId")), StubHttp.intOf(p, "weekday", 0)));
            case "api/xm/membership/list": {
                JsonObject info = new JsonObject();
                info.add("membership_infos", data.get("memberships"));
                JsonObject o = new JsonObject();
                // This path answers in a ret/msg envelope rather than the code/message one of
                // result().
                o.addProperty("ret", 1);
                o.addProperty("msg", "success");
                o.add("info", info);
                return o;
            }
            case "api/resource/getSubject": {
                JsonObject s = byId(data.getAsJsonArray("subjects"), p.get("id"));
                if (s == null) return failure(404, "no such subject");
                JsonObject o = new JsonObject();
                // The attributes parameter narrows the subject's albums to those holding every tag
                // it names.
                o.add("entity", subject(s, p.get("attributes")));
                return result("result", o);
            }
            case "api/resource/getSubjectCategory": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject s : StubHttp.objects(data.getAsJsonArray("subjects"))) {
                    // Both sides are compared as text, so a subject_category of 2 matches
                    // categoryId "2".
                    if (!StubHttp.str(s, "subject_category").equals(p.get("categoryId"))) continue;
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"id", "name", "type", "styleId"}) item.add(key, s.get(key));
                    list.add(item);
                }
                return result("result", resourcePage(list, StubHttp.intOf(p, "pageNo", 1), StubHttp.intOf(p, "pageSize", 20)));
            }
            case "api/resource/getAllSubjectCategory": {
                JsonArray list = new JsonArray();
                for (JsonObject c : StubHttp.objects(data.getAsJsonArray("subject_categories"))) {
                    // An empty or "0" categoryId keeps every category.
                    if (!inCategory(c, p.get("categoryId"))) continue;
                    JsonObject o = new JsonObject();
                    o.add("id", c.get("id"));
                    o.add("name", c.get("name"));
                    // the category's subjects, as the tags a page of the category opens
                    JsonArray tags = new JsonArray();
                    for (JsonObject sub : StubHttp.objects(data.getAsJsonArray("subjects"))) {
                        if (!StubHttp.str(sub, "subject_category").equals(StubHttp.str(c, "id"))) continue;
                        JsonObject tag = new JsonObject();
                        tag.add("id", sub.get("id"));
                        tag.add("name", sub.get("name"));
                        tags.add(tag);
                    }
                    o.add("tags", tags);
                    list.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("categories", list);
                return result("data", o);
            }
            case "api/app/getBabyInfo":
                return accounts.babyInfo(p.get("uid"));
            case "api/app/saveBabyInfo":
                return accounts.saveBabyInfo(p);
            case "api/app/os/get_hot_word_list": {
                List<String> words = new ArrayList<>();
                // Category -1 means any category; only the word texts are returned, highest degree
                // first.
                for (JsonObject w : hotWords(-1, StubHttp.intOf(p, "industryId", 0))) words.add(StubHttp.str(w, "search_word"));
                return result("result", words);
            }
            default:
                return null;
        }
    }

    /** A refusal of the platform's own api/* answers: a code other than 1, with the reason. */
    static JsonObject failure(int code, String message) {
        // The reason appears under both "message" and "msg", and the code is whatever the caller
        // passes (400, 403 or 404 here).
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        return o;
    }

    private JsonObject channelPage(String id) {
        JsonObject pages = data.getAsJsonObject("channel_pages");
        // Pages are keyed by the id as text; a null id or an unknown one gives null.
        return id != null && pages.has(id) ? pages.getAsJsonObject(id) : null;
    }

    /** An album as the channel pages' banners and cards show it. */
    private static JsonObject cardAlbum(JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("id", a.get("id"));
        o.add("albumId", a.get("id"));
        o.add("albumTitle", a.get("album_title"));
        o.add("title", a.get("album_title"));
        o.add("subtitle", a.get("album_intro"));
        o.addProperty("albumCover", "");
        o.addProperty("isPaid", isPaid(a));
        return o;
    }

    /**
     * The open API's paths after OPEN; any path not listed here goes to ContentAccounts.open,
     * whose null marks an unknown path.
     */
    private Object open(String path, Map<String, String> p) {
        switch (path) {
            case "categories/list":
                return data.get("categories");
            case "metadata/list": {
                JsonArray groups = new JsonArray();
                for (JsonObject g : StubHttp.objects(data.getAsJsonArray("metadata"))) {
                    // This is the same text comparison as getAlbumListByCategoryId, so it matches
                    // only a numeric category_id.
                    if (String.valueOf(g.get("category_id")).equals(p.get("category_id"))) groups.add(g);
                }
                return groups;
            }
            case "metadata/albums": {
                Set<Long> keys = new HashSet<>();
                // For example, "12:1;15:3" yields keys {12, 15}. The part before each colon is the
                // key, and 0, text that is not a number and an absent parameter ("null") are all
                // dropped, which keeps every album of the category.
                for (String attr : String.valueOf(p.get("metadata_attributes")).split("[,;]")) {
                    long key = longOf(attr.split(":")[0]);
                    if (key != 0) keys.add(key);
                }
                // An album must hold every key asked for; with no keys, every album in the
                // category passes.
                return albumPage(find(a -> inCategory(a, p.get("category_id")) && metadata(a).containsAll(keys)), p, "albums");
            }
            case "v2/albums/list":
                return albumPage(find(a -> inCategory(a, p.get("category_id")) && hasTag(a, p.get("tag_name"))), p, "albums");
            case "v3/ranks/albums": {
                JsonObject rank = byId(data.getAsJsonArray("ranks"), p.get("rank_list_id"));
                if (rank == null) return error(404, "no such rank");
                // A rank is always ordered by most played, whatever calc_dimension the caller
                // sent.
                p.put("calc_dimension", "1");
                return albumPage(find(a -> inCategory(a, String.valueOf(rank.get("category_id")))), p, "albums");
            }
            case "v2/albums/relative_album":
                return relative(longOf(p.get("album_id")));
            case "v2/tracks/relative_album": {
                JsonObject t = tracks.get(longOf(p.get("track_id")));
                return t == null ? error(404, "no such track") : relative(t.get("album_id").getAsLong());
            }
            case "v2/albums/guess_like": {
                // Paid albums are included only when contains_paid is "true"; when it is absent,
                // guess_like gives the most played free albums, three by default.
                boolean paid = Boolean.parseBoolean(p.get("contains_paid"));
                List<JsonObject> list = sorted(find(a -> paid || !isPaid(a)), 1);
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject a : list.subList(0, Math.min(list.size(), StubHttp.intOf(p, "like_count", 3)))) out.add(album(a));
                return out;
            }
            case "albums/browse":
                return browse(p);
            case "tracks/get_batch":
            case "open_pay/batch_get_paid_tracks": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : byIds(p.get("ids"))) {
                    // tracks/get_batch keeps every known id, while the open_pay variant keeps only
                    // tracks of paid albums; byIds has already dropped unknown ids.
                    if (path.startsWith("tracks") || isPaid(albums.get(t.get("album_id").getAsLong()))) list.add(track(t, p));
                }
                return list;
            }
            case "sdk/tracks/get_batch":
            case "sdk/open_pay/batch_get_paid_tracks": {
                List<JsonObject> list = new ArrayList<>();
                // The plain sdk path passes an empty map, so bought albums are ignored there and
                // only free or trial tracks get play urls.
                for (JsonObject t : byIds(p.get("ids"))) list.add(playInfo(t, path.startsWith("sdk/open_pay") ? p : new HashMap<>()));
                return list;
            }
            case "open_pay/batch_get_paid_albums": {
                List<JsonObject> list = new ArrayList<>();
                for (String id : String.valueOf(p.get("ids")).split(",")) {
                    JsonObject a = albums.get(longOf(id));
                    // Unknown ids and free albums are skipped.
                    if (a != null && isPaid(a)) list.add(album(a));
                }
                return list;
            }
            case "open_pay/paid_albums_by_tag":
                return albumPage(find(a -> isPaid(a) && hasTag(a, p.get("tag_name"))), p, "paid_albums");
            case "open_pay/get_bought_albums": {
                List<JsonObject> list = new ArrayList<>();
                // Albums are listed in data order, each checked against the caller's third_uid and
                // access_token.
                for (JsonObject a : albums.values()) if (bought(p, a.get("id").getAsLong())) list.add(album(a));
                return list;
            }
            case "open_pay/browse_paid_album_tracks_v2": {
                JsonObject a = albums.get(longOf(p.get("album_id")));
                if (a == null || !isPaid(a)) return error(404, "no such paid album");
                List<JsonObject> list = new ArrayList<>();
                // sort "desc" reverses the order_num order; any other value keeps it ascending.
                for (JsonObject t : albumTracks(a.get("id").getAsLong(), p.get("sort"))) list.add(track(t, p));
                return pageObject("paid_tracks", list, StubHttp.intOf(p, "page", 1), StubHttp.intOf(p, "count", 20));
            }
            case "open_pay/batch_get_play_info": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : byIds(p.get("track_ids"))) list.add(aacInfo(t, p));
                return list;
            }
            case "open_pay/get_play_info": {
                JsonObject t = tracks.get(longOf(p.get("track_id")));
                if (t == null) return error(404, "no such track");
                // An unauthorized track is refused with 403 here, whereas batch_get_play_info
                // gives an empty object for it.
                return authorized(t, p) ? aacInfo(t, p) : error(403, "track not bought");
            }
            case "open_pay/album_bought_status":
            case "open_pay/track_bought_status": {
                List<JsonObject> list = new ArrayList<>();
                for (String id : String.valueOf(p.get("ids")).split(",")) {
                    // For album_bought_status each id is an album id. For track_bought_status a
                    // known track id is checked through its album, and an unknown one is checked
                    // as if it were an album id.
                    JsonObject t = path.contains("track") ? tracks.get(longOf(id)) : null;
                    JsonObject status = new JsonObject();
                    status.addProperty("id", longOf(id));
                    // For example, with track 7 in album 2, id 7 is reported with album 2's bought
                    // status.
                    status.addProperty("has_bought", bought(p, t != null ? t.get("album_id").getAsLong() : longOf(id)));
                    list.add(status);
                }
                return list;
            }
            case "open_pay/v2/prepare_order":
                return error(403, "payment is not available");
            case "reporting/device_activate":
                activations.add(p.get("ext_records"));
                // This answer is a JSON string built by hand, counting every activation so far.
                return "{\"activated\":" + activations.size() + "}";
            case "openapi-collector-app/track_batch_records": {
                // keyed by the third uid, else by whom the token names (the first commit's call sends the secure token alone)
                String user = StubHttp.empty(p.get("third_uid")) ? accounts.tokenOwner(p.get("access_token")) : p.get("third_uid");
                if (user == null) return error(400, "third_uid or a token required");
                JsonArray records = playRecords.computeIfAbsent(user, u -> new JsonArray());
                // Parsing fails unless track_records is a JSON array, and total_count counts every
                // record stored for that user, not just this upload.
                records.addAll(JsonParser.parseString(String.valueOf(p.get("track_records"))).getAsJsonArray());
                JsonObject o = new JsonObject();
                o.addProperty("success", true);
                o.addProperty("total_count", records.size());
                return o;
            }
            case "one_click_listen/channels": {
                List<JsonObject> list = new ArrayList<>();
                // Only the id and title of each channel are given, without its track list.
                for (JsonObject c : StubHttp.objects(data.getAsJsonArray("one_click"))) {
                    JsonObject o = new JsonObject();
                    o.add("id", c.get("id"));
                    o.add("title", c.get("title"));
                    list.add(o);
                }
                return list;
            }
            case "one_click_listen/get_next_track":
                return nextTrack(p);
            case "search/hot_words": {
                // Category -1 means any; top, 10 by default, caps how many words are returned.
                List<JsonObject> words = hotWords(StubHttp.intOf(p, "category_id", -1), StubHttp.intOf(p, "industry_id", 0));
                return words.subList(0, Math.min(words.size(), StubHttp.intOf(p, "top", 10)));
            }
            case "v2/search/albums":
                return searchAlbums(p);
            case "v2/search/tracks":
                return searchTracks(p);
            case "v2/columns/get_batch": {
                List<JsonObject> columns = new ArrayList<>();
                for (String id : String.valueOf(p.get("ids")).split(",")) {
                    JsonObject c = byId(data.getAsJsonArray("columns"), id);
                    if (c != null) {
                        // Unknown ids are skipped, and the copy drops "contents", which
                        // v2/columns/browse serves instead.
                        JsonObject o = c.deepCopy();
                        o.remove("contents");
                        columns.add(o);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("columns", StubHttp.GSON.toJsonTree(columns));
                return o;
            }
            case "v2/columns/browse": {
                JsonObject c = byId(data.getAsJsonArray("columns"), p.get("id"));
                if (c == null) return error(404, "no such column");
                List<JsonObject> values = new ArrayList<>();
                for (JsonObject item : StubHttp.objects(c.getAsJsonArray("contents"))) {
                    // an album or a track, its kind named in it
                    JsonObject v = item.has("album") ? album(albums.get(item.get("album").getAsLong()))
                            : track(tracks.get(item.get("track").getAsLong()), p);
                    // An item without "album" is taken to be a track.
                    v.addProperty("kind", item.has("album") ? "album" : "track");
                    values.add(v);
                }
                // This path returns the page as JSON text rather than an object.
                return pageObject("values", values, StubHttp.intOf(p, "page", 1), StubHttp.intOf(p, "count", 20)).toString();
            }
            default:
                // Paths for sign-in, profiles, subscriptions and play history are handled there.
                return accounts.open(path, p);
        }
    }

    /**
     * Null for an unknown id; ContentAccounts uses this to check ids before storing play records.
     */
    JsonObject track(long id) {
        return tracks.get(id);
    }

    /**
     * Null for an unknown id; ContentAccounts checks albums with it before subscribing.
     */
    JsonObject album(long id) {
        return albums.get(id);
    }

    /** A stored play record with the track's and album's titles, as play_history/get_by_uid gives it. */
    JsonObject historyItem(JsonObject record) {
        // The record's track must still be in the data, since its album and titles are read from
        // it.
        JsonObject t = tracks.get(record.get("track_id").getAsLong());
        JsonObject a = albums.get(t.get("album_id").getAsLong());
        // A copy of the stored record, so the titles and flags added below do not change what
        // ContentAccounts keeps.
        JsonObject o = record.deepCopy();
        o.add("track_id", t.get("id"));
        o.add("album_id", a.get("id"));
        o.add("track_title", t.get("track_title"));
        o.add("track_duration", t.get("duration"));
        o.add("album_title", a.get("album_title"));
        o.addProperty("track_cover_url_large", "");
        o.addProperty("is_paid", isPaid(a));
        o.addProperty("is_vipfree", false);
        o.addProperty("is_vip_exclusive", false);
        return o;
    }

    /** A subject with its albums (those holding every tag the attributes name), tracks, paid albums and tags. */
    private JsonObject subject(JsonObject s, String attributes) {
        // Blank entries and "null" (the text String.valueOf gives for an absent parameter) are
        // dropped, so no attributes keeps every album.
        List<String> wanted = new ArrayList<>();
        for (String tag : String.valueOf(attributes).split(",")) if (!tag.isEmpty() && !"null".equals(tag)) wanted.add(tag);
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "subheading", "description", "type", "styleId"}) o.add(key, s.get(key));
        JsonArray list = new JsonArray();
        JsonArray paid = new JsonArray();
        long plays = 0;
        for (JsonElement id : s.getAsJsonArray("album_ids")) {
            JsonObject a = albums.get(id.getAsLong());
            // The play count adds up every album of the subject, including those the tag filter
            // skips, and then every track.
            plays += a.get("play_count").getAsLong();
            if (!tags(a).containsAll(wanted)) continue;
            list.add(summary(a));
            if (isPaid(a)) {
                JsonObject pay = new JsonObject();
                pay.addProperty("albumId", StubHttp.str(a, "id"));
                pay.add("title", a.get("album_title"));
                pay.add("description", a.get("album_intro"));
                pay.addProperty("isVip", 0);
                pay.addProperty("imgPath", "");
                paid.add(pay);
            }
        }
        JsonArray audios = new JsonArray();
        // track_ids is optional in the data; without it, audios is empty.
        if (s.has("track_ids")) {
            for (JsonElement id : s.getAsJsonArray("track_ids")) {
                JsonObject t = tracks.get(id.getAsLong());
                plays += t.get("play_count").getAsLong();
                audios.add(audio(t));
            }
        }
        // the subject's filter: one row "name|value,value" of the tags its albums may be filtered by
        JsonArray tagList = new JsonArray();
        List<String> values = new ArrayList<>();
        for (JsonElement t : s.getAsJsonArray("tags")) values.add(t.getAsString());
        // The filter row is added only when the subject has tags; with tags a and b its name is
        // the label, a bar, then "a,b".
        if (!values.isEmpty()) {
            JsonObject tag = new JsonObject();
            tag.addProperty("name", "标签|" + String.join(",", values));
            tagList.add(tag);
        }
        o.add("albums", list);
        o.add("audios", audios);
        o.add("payAlbums", paid);
        o.add("tags", tagList);
        // Sent as text, not as a number.
        o.addProperty("playCount", String.valueOf(plays));
        o.addProperty("imgUrl", "");
        return o;
    }

    /**
     * Blank, null and non-numeric text all give 0, which callers treat as no id; " 12 " gives 12
     * and "abc" gives 0.
     */
    static long longOf(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Ids are compared as text, and a null id never matches.
     */
    private static JsonObject byId(JsonArray array, String id) {
        for (JsonObject o : StubHttp.objects(array)) {
            if (StubHttp.str(o, "id").equals(id)) return o;
        }
        return null;
    }

    /**
     * Ids that are not numbers or not known tracks are dropped; the input is comma-separated, such
     * as "3,9".
     */
    private List<JsonObject> byIds(String ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : String.valueOf(ids).split(",")) {
            JsonObject t = tracks.get(longOf(id));
            if (t != null) list.add(t);
        }
        return list;
    }

    /**
     * Returns matches in data order.
     */
    private List<JsonObject> find(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : albums.values()) if (filter.test(a)) list.add(a);
        return list;
    }

    private static boolean inCategory(JsonObject a, String categoryId) {
        // An empty or "0" category id keeps every album. Otherwise the album's category_id is
        // compared as text, which only a numeric value can match.
        return StubHttp.empty(categoryId) || "0".equals(categoryId) || String.valueOf(a.get("category_id")).equals(categoryId);
    }

    private static boolean hasTag(JsonObject a, String tag) {
        // An empty tag keeps every album.
        if (StubHttp.empty(tag)) return true;
        for (JsonElement t : a.getAsJsonArray("tags")) if (t.getAsString().equals(tag)) return true;
        return false;
    }

    private static Set<Long> metadata(JsonObject a) {
        Set<Long> keys = new HashSet<>();
        for (JsonElement k : a.getAsJsonArray("metadata")) keys.add(k.getAsLong());
        return keys;
    }

    static boolean isPaid(JsonObject a) {
        // An album without is_paid counts as free.
        return a.has("is_paid") && a.get("is_paid").getAsBoolean();
    }

    private static boolean isFree(JsonObject t, JsonObject album) {
        // The commas wrapped around both sides prevent partial matches. With free_track_ids
        // "12,34", track 34 is free, but track 3 is not, because ",12,34," does not contain ",3,".
        return !isPaid(album) || ("," + StubHttp.str(album, "free_track_ids") + ",").contains("," + StubHttp.str(t, "id") + ",");
    }

    /** Free content, free trial tracks and the tracks of bought albums may be played; VIP is never held here. */
    private boolean authorized(JsonObject t, Map<String, String> p) {
        // Free or trial tracks pass for anyone; other tracks pass only when their album is bought
        // under the caller's third_uid or access_token.
        long albumId = t.get("album_id").getAsLong();
        return isFree(t, albums.get(albumId)) || bought(p, albumId);
    }

    /** 1: most played first, 2: newest first, 3: most tracks first; anything else keeps the data order. */
    private List<JsonObject> sorted(List<JsonObject> list, int dimension) {
        // The sort works on a copy, and List.sort is stable, so ties keep data order; each
        // reversed comparator puts the largest value first.
        List<JsonObject> out = new ArrayList<>(list);
        if (dimension == 1) out.sort(Comparator.comparingLong((JsonObject a) -> a.get("play_count").getAsLong()).reversed());
        if (dimension == 2) out.sort(Comparator.comparingLong((JsonObject a) -> a.get("timeline").getAsLong()).reversed());
        // Track counts are recomputed for every comparison by scanning all tracks.
        if (dimension == 3) out.sort(Comparator.comparingInt((JsonObject a) -> albumTracks(a.get("id").getAsLong(), "asc").size()).reversed());
        return out;
    }

    private List<JsonObject> albumTracks(long albumId, String sort) {
        List<JsonObject> list = new ArrayList<>();
        // A linear scan over all tracks, sorted by order_num; only "desc" reverses, and any other
        // value stays ascending.
        for (JsonObject t : tracks.values()) if (t.get("album_id").getAsLong() == albumId) list.add(t);
        list.sort(Comparator.comparingInt(t -> t.get("order_num").getAsInt()));
        if ("desc".equals(sort)) Collections.reverse(list);
        return list;
    }

    /** An album with its newest track as last_uptrack (updated_at in milliseconds), null when there is no such album. */
    JsonObject albumSummary(long id) {
        JsonObject a = albums.get(id);
        if (a == null) return null;
        JsonObject o = album(a);
        JsonObject last = null;
        for (JsonObject t : albumTracks(id, "asc")) {
            // The >= means that, among tracks with equal updated_at, the one latest in order_num
            // order wins.
            if (last == null || t.get("updated_at").getAsLong() >= last.get("updated_at").getAsLong()) last = t;
        }
        if (last != null) {
            JsonObject up = new JsonObject();
            up.add("track_title", last.get("track_title"));
            // The value is multiplied by 1000, turning the data's seconds into milliseconds.
            up.addProperty("updated_at", last.get("updated_at").getAsLong() * 1000);
            o.add("last_uptrack", up);
        }
        return o;
    }

    private JsonObject album(JsonObject a) {
        // The copy loses tags and metadata, which callers filter on but never send, and gains the
        // track count and an empty cover.
        JsonObject o = a.deepCopy();
        o.remove("tags");
        o.remove("metadata");
        o.addProperty("include_track_count", albumTracks(a.get("id").getAsLong(), "asc").size());
        o.addProperty("cover_url_large", "");
        return o;
    }

    private static String streamUrl(JsonObject t) {
        // Every track's url names its id, such as ".../content/stream/42.wav", and all of them are
        // answered by StubHttp.stream.
        return "http://127.0.0.1:" + StubServer.PORT + ROOT + "stream/" + StubHttp.str(t, "id") + ".wav";
    }

    /** A track as the open API gives it; play urls only when the caller may play it. */
    private JsonObject track(JsonObject t, Map<String, String> p) {
        JsonObject album = albums.get(t.get("album_id").getAsLong());
        JsonObject o = t.deepCopy();
        o.remove("album_id");
        // Seconds in the data become milliseconds here, as in albumSummary.
        o.addProperty("updated_at", t.get("updated_at").getAsLong() * 1000);
        JsonObject sub = new JsonObject();
        sub.add("id", album.get("id"));
        sub.add("album_title", album.get("album_title"));
        o.add("subordinated_album", sub);
        o.add("announcer", album.get("announcer"));
        o.add("category_id", album.get("category_id"));
        o.addProperty("is_free", isFree(t, album));
        // Play urls are left out, rather than emptied, when the caller may not play the track;
        // "authorized" says which case applies.
        boolean authorized = authorized(t, p);
        o.addProperty("authorized", authorized);
        if (authorized) {
            o.addProperty("play_url_32", streamUrl(t));
            o.addProperty("play_url_64", streamUrl(t));
        }
        return o;
    }

    private JsonObject playInfo(JsonObject t, Map<String, String> p) {
        JsonObject o = new JsonObject();
        o.add("id", t.get("id"));
        // Only the id is given when the track is not authorized.
        if (authorized(t, p)) {
            o.addProperty("play_url_64", streamUrl(t));
            o.addProperty("play_url_24_m4a", streamUrl(t));
        }
        return o;
    }

    private JsonObject aacInfo(JsonObject t, Map<String, String> p) {
        JsonObject o = new JsonObject();
        // An unauthorized track yields an empty object.
        if (authorized(t, p)) {
            o.addProperty("play_url_64_aac", streamUrl(t));
            o.addProperty("play_url_24_aac", streamUrl(t));
        }
        return o;
    }

    /** A page of a list under the given key, with total_count, total_page and current_page (pages from 1). */
    private static JsonObject pageObject(String key, List<?> all, int page, int count) {
        // current_page echoes the requested page even past the end, and total_page comes from
        // StubHttp.pages for the given count.
        JsonObject o = new JsonObject();
        o.add(key, StubHttp.GSON.toJsonTree(StubHttp.page(all, page, count, 1)));
        o.addProperty("total_count", all.size());
        o.addProperty("total_page", StubHttp.pages(all.size(), count));
        o.addProperty("current_page", page);
        return o;
    }

    /** A page of the platform's own api/resource answers: {"page": {list, pageNo, totalPage, totalCount}}. */
    private static JsonObject resourcePage(List<?> all, int pageNo, int pageSize) {
        // The same paging as pageObject, under the platform's own key names and nested in "page".
        JsonObject page = new JsonObject();
        page.add("list", StubHttp.GSON.toJsonTree(StubHttp.page(all, pageNo, pageSize, 1)));
        page.addProperty("pageNo", pageNo);
        page.addProperty("totalPage", StubHttp.pages(all.size(), pageSize));
        page.addProperty("totalCount", all.size());
        JsonObject o = new JsonObject();
        o.add("page", page);
        return o;
    }

    private JsonObject albumPage(List<JsonObject> found, Map<String, String> p, String key) {
        List<JsonObject> list = new ArrayList<>();
        // calc_dimension 0, the default, keeps data order (see sorted()).
        for (JsonObject a : sorted(found, StubHttp.intOf(p, "calc_dimension", 0))) list.add(album(a));
        return pageObject(key, list, StubHttp.intOf(p, "page", 1), StubHttp.intOf(p, "count", 20));
    }

    /** The albums sharing the category or a tag of the given one, most played first. */
    private Object relative(long albumId) {
        // An unknown album id is answered with a 404 Error instead of a list.
        JsonObject a = albums.get(albumId);
        if (a == null) return error(404, "no such album");
        List<JsonObject> list = new ArrayList<>();
        // The album itself is excluded by identity. Others qualify by an equal category_id element
        // or at least one shared tag, most played first.
        for (JsonObject other : sorted(find(o -> o != a && (o.get("category_id").equals(a.get("category_id"))
                || !Collections.disjoint(tags(o), tags(a)))), 1)) {
            list.add(album(other));
        }
        return list;
    }

    private static Set<String> tags(JsonObject a) {
        Set<String> set = new HashSet<>();
        for (JsonElement t : a.getAsJsonArray("tags")) set.add(t.getAsString());
        return set;
    }

    private Object browse(Map<String, String> p) {
        // The page size is fixed at 20, and the caller's third_uid or access_token decides which
        // tracks carry play urls.
        JsonObject a = albums.get(longOf(p.get("album_id")));
        if (a == null) return error(404, "no such album");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : albumTracks(a.get("id").getAsLong(), p.get("sort"))) list.add(track(t, p));
        JsonObject o = pageObject("tracks", list, StubHttp.intOf(p, "page", 1), 20);
        o.add("album_id", a.get("id"));
        o.add("album_title", a.get("album_title"));
        o.add("album_intro", a.get("album_intro"));
        o.add("play_count", a.get("play_count"));
        o.add("artist", a.getAsJsonObject("announcer").get("nickname"));
        return o;
    }

    private List<JsonObject> hotWords(int categoryId, int industryId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : StubHttp.objects(data.getAsJsonArray("hot_words"))) {
            // A value of 0 or less means any category or industry; the surviving words are sorted
            // by degree, highest first.
            if ((categoryId <= 0 || w.get("category_id").getAsInt() == categoryId)
                    && (industryId <= 0 || w.get("industry_id").getAsInt() == industryId)) list.add(w);
        }
        list.sort(Comparator.comparingInt((JsonObject w) -> w.get("degree").getAsInt()).reversed());
        return list;
    }

    /** is_paid "1" keeps paid albums only, "0" free ones; sort_by names a field, desc its order. */
    private Object searchAlbums(Map<String, String> p) {
        // An absent title becomes the text "null" and matches only albums containing it, while an
        // empty title matches every album.
        String title = String.valueOf(p.get("title"));
        List<JsonObject> found = find(a -> (StubHttp.str(a, "album_title").contains(title) || StubHttp.str(a, "album_intro").contains(title))
                && paidFilter(p.get("is_paid"), isPaid(a)));
        order(found, p);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : found) list.add(album(a));
        // Results are paged 20 at a time whatever count is sent.
        return pageObject("albums", list, StubHttp.intOf(p, "page", 1), 20);
    }

    private Object searchTracks(Map<String, String> p) {
        String title = String.valueOf(p.get("title"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : tracks.values()) {
            // A track counts as paid when its album is.
            boolean paid = isPaid(albums.get(t.get("album_id").getAsLong()));
            if (StubHttp.str(t, "track_title").contains(title) && paidFilter(p.get("is_paid"), paid)) found.add(t);
        }
        order(found, p);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : found) list.add(track(t, p));
        return pageObject("tracks", list, StubHttp.intOf(p, "page", 1), 20);
    }

    private static boolean paidFilter(String isPaid, boolean paid) {
        // An empty is_paid keeps everything; "1" or "true" keeps paid items only, and any other
        // value, such as "0", keeps free ones only.
        return StubHttp.empty(isPaid) || ("1".equals(isPaid) || "true".equals(isPaid)) == paid;
    }

    private static void order(List<JsonObject> list, Map<String, String> p) {
        String field = p.get("sort_by");
        // Sorting is skipped when sort_by is absent, the list is empty or its first element lacks
        // that field.
        if (StubHttp.empty(field) || list.isEmpty() || !list.get(0).has(field)) return;
        list.sort(Comparator.comparingLong(o -> o.has(field) ? o.get(field).getAsLong() : 0));
        // Values are sorted ascending, then reversed unless desc is "false", so sort_by=play_count
        // puts the most played first by default.
        if (!"false".equals(p.get("desc"))) Collections.reverse(list);
    }

    private List<JsonObject> subjects(String tags) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : StubHttp.objects(data.getAsJsonArray("subjects"))) {
            Set<String> wanted = new HashSet<>();
            Collections.addAll(wanted, String.valueOf(tags).split(","));
            // With tags "a,b", a subject is kept when it holds a or b; empty tags keep every
            // subject.
            if (!StubHttp.empty(tags) && Collections.disjoint(wanted, tags(s))) continue;
            JsonObject o = s.deepCopy();
            o.remove("album_ids");
            JsonArray summaries = new JsonArray();
            JsonArray tagList = new JsonArray();
            for (JsonElement id : s.getAsJsonArray("album_ids")) summaries.add(summary(albums.get(id.getAsLong())));
            for (String t : tags(s)) {
                JsonObject tag = new JsonObject();
                tag.addProperty("name", t);
                tagList.add(tag);
            }
            o.add("albums", summaries);
            o.add("tags", tagList);
            list.add(o);
        }
        return list;
    }

    /** An album as the platform's own api/resource answers name it. */
    private JsonObject summary(JsonObject a) {
        JsonObject o = new JsonObject();
        // Ids go out as text, and isPaid as 1 or 0 rather than a boolean.
        o.addProperty("id", StubHttp.str(a, "id"));
        o.addProperty("originId", StubHttp.str(a, "id"));
        o.add("name", a.get("album_title"));
        o.add("description", a.get("album_intro"));
        o.addProperty("imgUrl", "");
        o.addProperty("isPaid", isPaid(a) ? 1 : 0);
        o.addProperty("audioCount", albumTracks(a.get("id").getAsLong(), "asc").size());
        o.add("playsCount", a.get("play_count"));
        return o;
    }

    private JsonObject audio(JsonObject t) {
        JsonObject album = albums.get(t.get("album_id").getAsLong());
        JsonObject o = new JsonObject();
        o.addProperty("id", StubHttp.str(t, "id"));
        o.addProperty("originId", StubHttp.str(t, "id"));
        o.addProperty("originAlbumOriginId", StubHttp.str(album, "id"));
        o.add("name", t.get("track_title"));
        o.add("duration", t.get("duration"));
        o.add("playsCount", t.get("play_count"));
        o.add("artist", album.getAsJsonObject("announcer").get("nickname"));
        o.addProperty("imgUrl", "");
        // audioUrl is given only for free or trial tracks; bought albums are not considered, since
        // no parameters reach this method.
        if (isFree(t, album)) o.addProperty("audioUrl", streamUrl(t));
        return o;
    }

    private Object schedules(long radioId, int weekday) {
        // An unknown radio gives an empty list rather than an error.
        JsonObject radio = byId(data.getAsJsonArray("radios"), String.valueOf(radioId));
        List<JsonObject> list = new ArrayList<>();
        if (radio != null) {
            for (JsonObject program : StubHttp.objects(radio.getAsJsonArray("programs"))) {
                // A weekday above 0 keeps only that day's programs.
                if (weekday > 0 && program.get("weekday").getAsInt() != weekday) continue;
                JsonObject related = new JsonObject();
                related.add("id", program.get("id"));
                related.add("program_name", program.get("program_name"));
                related.addProperty("back_pic_url", "");
                // Program urls use the program's id in the stream path, just as tracks do.
                related.addProperty("rate64_aac_url", streamUrl(program));
                JsonArray announcers = new JsonArray();
                JsonObject announcer = new JsonObject();
                announcer.add("nickname", program.get("announcer"));
                announcers.add(announcer);
                related.add("live_announcers", announcers);
                JsonObject o = new JsonObject();
                o.add("id", program.get("id"));
                o.addProperty("radio_id", radioId);
                o.add("start_time", program.get("start_time"));
                o.add("end_time", program.get("end_time"));
                o.addProperty("listen_back_url", streamUrl(program));
                o.add("related_program", related);
                list.add(o);
            }
        }
        JsonObject result = new JsonObject();
        // The list sits under "result" here, and app() wraps it again under "result", giving
        // {"result":{"result":[...]}} inside the envelope.
        result.add("result", StubHttp.GSON.toJsonTree(list));
        return result;
    }

    /** The track after the one played last in a one-click channel, from the start when none or unknown. */
    private Object nextTrack(Map<String, String> p) {
        // One-click channels are looked up first, then the personal FM ones.
        JsonObject channel = byId(data.getAsJsonArray("one_click"), p.get("channel_id"));
        // the personal FM's channels (api/app/getFmByAppKey) are played the same way
        if (channel == null) channel = byId(data.getAsJsonArray("fm_channels"), p.get("channel_id"));
        if (channel == null) return error(404, "no such channel");
        JsonArray ids = channel.getAsJsonArray("track_ids");
        int next = 0;
        for (int i = 0; i < ids.size(); i++) {
            // The loop does not stop at a match, so a repeated id uses its last position. After
            // the last track it wraps to the first: with 3 ids and pre_track_id the third, next is
            // (2 + 1) % 3 = 0. An unknown or absent id also starts at 0.
            if (ids.get(i).getAsString().equals(p.get("pre_track_id"))) next = (i + 1) % ids.size();
        }
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        // The one track is built with the caller's parameters, so its play urls follow the same
        // bought rules as any other track.
        list.add(track(tracks.get(ids.get(next).getAsLong()), p));
        o.add("tracks", list);
        return o;
    }
}
