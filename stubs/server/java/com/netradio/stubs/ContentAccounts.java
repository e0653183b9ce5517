package com.netradio.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Replacement for the content platform's sign-in service and users' cloud data (the account, OAuth, profile and
 * play-history paths of the open API, and the app API's baby info): a plain stand-in that lets the SDK's code run.
 * Users come from content.json (password sign-in checks the MD5 password there; a code sign-in with a code this
 * server sent to the phone signs in, or registers, that phone). Every token is issued here and checked against
 * this server's memory. Play history is stored per user: the user of a signed-in access token, else the third uid.
 * Album subscriptions are stored per signed-in user, and listed newest first.
 */
public final class ContentAccounts {
    private static final int EXPIRES_IN = 7200;
    /** phone -> the last code sent; JVM-wide like ContentPlatform's purchases, so that a test (as the phone's owner
     * reading the message) reaches it from another class loader */
    @SuppressWarnings("unchecked")
    private static final Map<String, String> CODES = (Map<String, String>) System.getProperties()
            .computeIfAbsent("com.netradio.stubs.codes", k -> Collections.synchronizedMap(new HashMap<String, String>()));
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** login token (a third token) -> uid; access token -> owner (a uid, or a third uid); refresh token -> uid */
    private final Map<String, String> loginTokens = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** secure access token -> the app key it was issued to */
    private final Map<String, String> appTokens = new HashMap<>();
    /** third uid -> uid it is bound to */
    private final Map<String, String> bindings = new HashMap<>();
    /** owner -> track id -> last play record */
    private final Map<String, Map<Long, JsonObject>> history = new HashMap<>();
    /** uid -> ids of the albums subscribed, in the order subscribed */
    private final Map<String, Set<Long>> subscriptions = new HashMap<>();
    private final JsonObject data;
    private final ContentPlatform content;

    ContentAccounts(JsonObject data, ContentPlatform content) {
        this.data = data;
        this.content = content;
        for (JsonObject u : StubHttp.objects(data.getAsJsonArray("users"))) users.put(StubHttp.str(u, "id"), u);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code sent to a phone by account/verify_code, null when none. */
    public static String sentCode(String phone) {
        return CODES.get(phone);
    }

    private String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private JsonObject userByAccount(String account) {
        for (JsonObject u : users.values()) if (StubHttp.str(u, "account").equals(account)) return u;
        return null;
    }

    /** The owner of a user's access token, null when this server did not issue it. */
    private String owner(String accessToken) {
        return accessToken == null ? null : accessTokens.get(accessToken);
    }

    private static JsonObject loginResult(JsonObject user, String token, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", user == null ? 1 : 0);
        o.addProperty("success", user != null);
        o.addProperty("msg", msg);
        if (user != null) {
            o.addProperty("token", token);
            o.addProperty("realUid", StubHttp.str(user, "id"));
        }
        return o;
    }

    private JsonObject signIn(JsonObject user) {
        String token = token();
        loginTokens.put(token, StubHttp.str(user, "id"));
        return loginResult(user, token, "success");
    }

    private JsonObject accessToken(String owner, boolean refresh) {
        JsonObject o = new JsonObject();
        String token = token();
        accessTokens.put(token, owner);
        o.addProperty("access_token", token);
        o.addProperty("expires_in", EXPIRES_IN);
        o.addProperty("uid", owner);
        o.addProperty("scope", "");
        if (refresh) {
            String r = token();
            refreshTokens.put(r, owner);
            o.addProperty("refresh_token", r);
        }
        return o;
    }

    private static JsonObject status(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** An open-API path of this service, null when it is not one. */
    Object open(String path, Map<String, String> p) {
        switch (path) {
            case "account/login": {
                JsonObject user = userByAccount(p.get("account"));
                if (user == null || !StubHttp.str(user, "password_md5").equalsIgnoreCase(String.valueOf(p.get("password")))) {
                    return loginResult(null, null, "账号或密码错误");
                }
                return signIn(user);
            }
            case "account/verify_code": {
                JsonObject o = new JsonObject();
                String phone = String.valueOf(p.get("phone"));
                boolean valid = phone.matches("1\\d{10}");
                if (valid) CODES.put(phone, String.format("%06d", random.nextInt(1000000)));
                o.addProperty("success", valid);
                o.addProperty("msg", valid ? "success" : "手机号格式不正确");
                return o;
            }
            case "account/login_by_code": {
                String phone = p.get("phone");
                String code = CODES.get(phone);
                if (code == null || !code.equals(p.get("code"))) return loginResult(null, null, "验证码错误");
                CODES.remove(phone);
                JsonObject user = userByAccount(phone);
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("id", String.valueOf(7001 + users.size()));
                    user.addProperty("account", phone);
                    user.addProperty("nickname", phone.substring(0, 3) + "****" + phone.substring(7));
                    users.put(StubHttp.str(user, "id"), user);
                }
                return signIn(user);
            }
            case "oauth2/translate_access_token": {
                String uid = loginTokens.get(String.valueOf(p.get("third_token")));
                if (uid == null || !uid.equals(p.get("third_uid"))) return ContentPlatform.error(401, "invalid third token");
                return accessToken(uid, false);
            }
            case "oauth2/refresh_token": {
                String owner = refreshTokens.get(String.valueOf(p.get("refresh_token")));
                return owner == null ? ContentPlatform.error(401, "invalid refresh token") : accessToken(owner, false);
            }
            case "oauth2/secure_access_token": {
                // the app's own token, not a user's: it names the app it was issued to
                if (StubHttp.empty(p.get("app_key"))) return ContentPlatform.error(401, "app_key required");
                JsonObject o = new JsonObject();
                String token = "app-" + token();
                appTokens.put(token, p.get("app_key"));
                o.addProperty("access_token", token);
                o.addProperty("expires_in", EXPIRES_IN);
                return o;
            }
            case "oauth2/exchange_access_token": {
                // a host app's account key is a third uid: the token's owner is the user it is bound to, else the key
                String key = p.get("key");
                if (StubHttp.empty(key)) return ContentPlatform.error(400, "key required");
                return accessToken(bindings.getOrDefault(key, key), false);
            }
            case "oauth2/quick_login_params": {
                JsonObject oauth = data.getAsJsonObject("oauth");
                JsonObject o = new JsonObject();
                o.addProperty("app_key", p.get("app_key"));
                o.add("package_name", oauth.get("package_name"));
                o.add("oauth2_redirect_url", oauth.get("redirect_url"));
                o.addProperty("state", token());
                return o;
            }
            case "oauth2/h5_login_url": {
                JsonObject o = new JsonObject();
                o.addProperty("login_url", "http://127.0.0.1:" + StubServer.PORT + ContentPlatform.ROOT + ContentPlatform.OPEN
                        + "oauth2/h5_login?login_types=" + encode(p.get("login_types")) + "&redirect_uri=" + encode(p.get("redirect_uri")));
                return o;
            }
            case "profile/user_info": {
                JsonObject user = users.get(owner(p.get("access_token")));
                if (user == null) return ContentPlatform.error(401, "invalid access token");
                JsonObject o = new JsonObject();
                o.add("id", user.get("id"));
                o.add("nickname", user.get("nickname"));
                o.addProperty("avatar_url", "");
                o.addProperty("kind", "user");
                o.addProperty("is_vip", false);
                o.addProperty("vip_expired_at", 0);
                o.addProperty("is_verified", true);
                return o;
            }
            case "profile/bind_third_uid":
            case "profile/unbind_third_uid": {
                String uid = owner(p.get("access_token"));
                String thirdUid = p.get("third_uid");
                if (!users.containsKey(uid)) return status(401, "invalid access token");
                if (StubHttp.empty(thirdUid)) return status(400, "third_uid required");
                if (path.endsWith("/bind_third_uid")) {
                    String bound = bindings.get(thirdUid);
                    if (bound != null && !bound.equals(uid)) return status(409, "third_uid bound to another user");
                    bindings.put(thirdUid, uid);
                } else if (!uid.equals(bindings.get(thirdUid))) {
                    return status(404, "third_uid not bound to this user");
                } else {
                    bindings.remove(thirdUid);
                }
                return status(200, "success");
            }
            case "subscribe/status": {
                String uid = owner(p.get("access_token"));
                if (!users.containsKey(uid)) return ContentPlatform.error(401, "invalid access token");
                JsonObject o = new JsonObject();
                long albumId = ContentPlatform.longOf(p.get("album_id"));
                o.addProperty("album_id", albumId);
                o.addProperty("is_subscribed", subscriptions.getOrDefault(uid, Collections.emptySet()).contains(albumId));
                return o;
            }
            case "subscribe/add":
            case "subscribe/delete": {
                String uid = owner(p.get("access_token"));
                if (!users.containsKey(uid)) return status(401, "invalid access token");
                long albumId = ContentPlatform.longOf(p.get("album_id"));
                if (content.album(albumId) == null) return status(404, "专辑不存在");
                Set<Long> albums = subscriptions.computeIfAbsent(uid, k -> new LinkedHashSet<>());
                if (path.endsWith("/add")) albums.add(albumId);
                else albums.remove(albumId);
                return status(200, "success");
            }
            case "play_history/batch_upload":
            case "play_history/batch_delete": {
                String owner = historyOwner(p);
                if (owner == null) return ContentPlatform.error(401, "access_token or third_uid required");
                Map<Long, JsonObject> records = history.computeIfAbsent(owner, k -> new LinkedHashMap<>());
                for (JsonElement e : JsonParser.parseString(String.valueOf(p.get("play_records"))).getAsJsonArray()) {
                    if (e.isJsonNull()) continue;
                    JsonObject r = e.getAsJsonObject();
                    long trackId = r.get("track_id").getAsLong();
                    JsonObject old = records.get(trackId);
                    if (path.endsWith("batch_delete")) {
                        if (old != null && old.get("play_end_at").getAsLong() <= r.get("deleted_at").getAsLong()) records.remove(trackId);
                    } else if (content.track(trackId) != null && (old == null || old.get("play_end_at").getAsLong() <= r.get("play_end_at").getAsLong())) {
                        records.put(trackId, r);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("success", true);
                return o;
            }
            case "play_history/get_by_uid": {
                String owner = historyOwner(p);
                if (owner == null) return ContentPlatform.error(401, "access_token or third_uid required");
                boolean paid = !"false".equals(p.get("contains_paid"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : history.getOrDefault(owner, new HashMap<>()).values()) {
                    JsonObject item = content.historyItem(r);
                    if (paid || !item.get("is_paid").getAsBoolean()) list.add(item);
                }
                list.sort(Comparator.comparingLong((JsonObject o) -> o.get("play_end_at").getAsLong()).reversed());
                JsonObject o = new JsonObject();
                o.add("play_histories", StubHttp.GSON.toJsonTree(StubHttp.page(list, StubHttp.intOf(p, "page", 1), StubHttp.intOf(p, "count", 20), 1)));
                o.addProperty("total_count", list.size());
                return o;
            }
            case "subscribe/get_albums_by_uid": {
                String uid = owner(p.get("access_token"));
                if (!users.containsKey(uid)) return ContentPlatform.error(401, "invalid access token");
                List<Long> ids = new ArrayList<>(subscriptions.getOrDefault(uid, Collections.emptySet()));
                Collections.reverse(ids);
                List<JsonObject> list = new ArrayList<>();
                for (long id : StubHttp.page(ids, StubHttp.intOf(p, "page", 1), StubHttp.intOf(p, "count", 20), 1)) {
                    list.add(content.albumSummary(id));
                }
                JsonObject o = new JsonObject();
                o.add("subscribe_albums", StubHttp.GSON.toJsonTree(list));
                o.addProperty("total_count", ids.size());
                return o;
            }
            default:
                return null;
        }
    }

    /** Where oauth2/h5_login sends the browser: the redirect uri with a new guest user's tokens (the third-party
     * sign-ins the page offers can't be had here). */
    String h5Login(Map<String, String> p) {
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(7001 + users.size()));
        user.addProperty("nickname", "游客" + user.get("id").getAsString());
        users.put(StubHttp.str(user, "id"), user);
        JsonObject token = accessToken(StubHttp.str(user, "id"), true);
        return p.get("redirect_uri") + "?ximalayaUid=" + StubHttp.str(token, "uid") + "&ximalayaAccessToken=" + StubHttp.str(token, "access_token")
                + "&ximalayaRefreshToken=" + StubHttp.str(token, "refresh_token") + "&ximalayaExpiresIn=" + EXPIRES_IN;
    }

    /** Who a token names: the user of an access token, else the app of a secure token; null when this server issued neither. */
    String tokenOwner(String token) {
        String owner = owner(token);
        return owner != null ? owner : appTokens.get(token);
    }

    /** The user of a signed-in access token, else the third uid. */
    private String historyOwner(Map<String, String> p) {
        String owner = owner(p.get("access_token"));
        return owner != null ? owner : StubHttp.empty(p.get("third_uid")) ? null : p.get("third_uid");
    }

    /** api/app/saveBabyInfo: creates or updates a user's baby profile with the fields given. */
    Object saveBabyInfo(Map<String, String> p) {
        JsonObject user = users.get(p.get("uid"));
        if (user == null) return ContentPlatform.failure(404, "no such user");
        JsonObject baby = user.has("baby") && user.get("baby").isJsonObject() ? user.getAsJsonObject("baby") : new JsonObject();
        if (!baby.has("identityId")) baby.addProperty("identityId", "b" + p.get("uid"));
        for (String key : new String[]{"babyName", "babySex", "babyBirth", "babyImgUrl", "babyParent", "babyLocation", "ageTag"}) {
            if (p.containsKey(key)) baby.addProperty(key, p.get(key));
        }
        user.add("baby", baby);
        return babyInfo(p.get("uid"));
    }

    /** api/app/getBabyInfo: the baby profile of a user, none when the user set none. */
    Object babyInfo(String uid) {
        JsonObject user = users.get(uid);
        if (user == null) return ContentPlatform.failure(404, "no such user");
        JsonObject o = new JsonObject();
        o.add("babyInfo", user.get("baby"));
        return ContentPlatform.result("data", o);
    }
}
