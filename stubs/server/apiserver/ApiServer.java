// Stand-in for the app's backend REST API (Services/ApiService.java), kept in memory: users, tokens,
// videos, comments, likes, shares, downloads, friends and reports live only while it runs. Strings,
// languages, tags and assets come from a data file; uploads are saved in a folder and served back.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the API under {@code /v1/} and files under {@code /files/<name>}. System properties:
 * {@code apiserver.data} (data file, default stubs/server/data/data.json; its assets are in the
 * "assets" folder beside it), {@code apiserver.uploads} (upload folder, default a new temp folder),
 * {@code apiserver.ffmpeg} (binary served by GET ffmpeg, default /usr/bin/ffmpeg), {@code apiserver.answer}
 * ("<path> <code> <body>": that API path gets this answer instead, as a server in trouble gives it).
 */
public class ApiServer {
    static final int PAGE = 10;
    static final String[] ABIS = {"arm64-v8a", "armeabi-v7a", "x86", "x86_64"};
    static final Gson GSON = new Gson();

    final HttpServer http;
    final String host;
    final JsonArray languages;
    final Path assets, uploads, ffmpeg;
    final Map<String, User> users = new LinkedHashMap<>(), tokens = new HashMap<>();
    final Map<String, Video> videos = new LinkedHashMap<>();
    final List<String[]> reports = new ArrayList<>();
    final Random random = new Random();
    int seq;

    static class User {
        String id, token, lang = "eng";
        double lat, lng;
        final Map<String, String> f = new HashMap<>();
        final Set<String> friends = new LinkedHashSet<>(), liked = new LinkedHashSet<>();
        String get(String key) { return f.getOrDefault(key, ""); }
    }

    static class Video {
        String id, userId, lang, videoUrl, thumbnailUrl, description;
        double lat, lng;
        int seens, downloads, shares;
        final JsonArray tags = new JsonArray();
        final Set<String> likes = new HashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        String id, userId, text;
        long time;
    }

    static class Part {
        String name, file, type;
        byte[] data;
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** Starts a server on the port (0 = a free one); base URL from {@link #baseUrl()}. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    ApiServer(int port) throws IOException {
        Path data = Paths.get(System.getProperty("apiserver.data", "stubs/server/data/data.json"));
        try (Reader r = Files.newBufferedReader(data)) {
            languages = new JsonParser().parse(r).getAsJsonObject().getAsJsonArray("languages");
        }
        assets = data.toAbsolutePath().getParent().resolve("assets");
        String up = System.getProperty("apiserver.uploads");
        uploads = up != null ? Files.createDirectories(Paths.get(up)) : Files.createTempDirectory("apiserver");
        ffmpeg = Paths.get(System.getProperty("apiserver.ffmpeg", "/usr/bin/ffmpeg"));
        http = HttpServer.create(new InetSocketAddress(port), 0);
        host = "http://localhost:" + http.getAddress().getPort();
        http.createContext("/v1/", this::api);
        http.createContext("/files/", this::file);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task);
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** The app's Retrofit base URL, {@code http://localhost:<port>/v1/}. */
    public String baseUrl() {
        return host + "/v1/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void api(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement out;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String[] answer = System.getProperty("apiserver.answer", "").split(" ", 3);
            if (answer.length == 3 && answer[0].equals(ex.getRequestURI().getPath())) {
                send(ex, Integer.parseInt(answer[1]), answer[2].getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                q.putAll(query(new String(body, StandardCharsets.UTF_8)));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String[] path = ex.getRequestURI().getPath().substring(4).split("/");
            synchronized (this) {
                User me = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
                out = route(ex.getRequestMethod() + " " + path[0], path, q, type, body, me);
            }
        } catch (Fail e) {
            code = e.code;
            out = message(e.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            out = message("Bad request: " + e);
        }
        JsonObject o = new JsonObject();
        o.add("response", out);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, code, GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    JsonElement route(String call, String[] p, Map<String, String> q, String type, byte[] body, User me) throws IOException {
        switch (call) {
            case "GET toast": return lang(p[1]).get("strings");
            case "GET tags": return lang(p[1]).get("tags");
            case "GET languages": {
                JsonArray a = new JsonArray();
                for (JsonElement e : languages) {
                    JsonObject l = e.getAsJsonObject(), item = new JsonObject();
                    for (String k : new String[]{"language", "char", "code"}) item.add(k, l.get(k));
                    a.add(item);
                }
                return a;
            }
            case "GET assets": {
                JsonObject l = lang(p[1]), a = new JsonObject();
                if (me != null) me.lang = l.get("code").getAsString();
                for (Map.Entry<String, JsonElement> e : l.getAsJsonObject("assets").entrySet()) {
                    JsonArray urls = new JsonArray();
                    for (JsonElement name : e.getValue().getAsJsonArray()) urls.add(host + "/files/" + name.getAsString());
                    a.add(e.getKey(), urls);
                }
                return a;
            }
            case "GET ffmpeg": {
                JsonObject o = new JsonObject();
                for (String abi : ABIS) o.addProperty(abi, host + "/files/ffmpeg");
                return o;
            }
            case "POST users": return register(q);
        }
        if (me == null) throw new Fail(401, "Unauthorized");
        switch (call) {
            case "PUT users":
                for (String k : new String[]{"fullName", "userName", "gender", "utmSource", "fcmToken"})
                    if (q.containsKey(k)) me.f.put(k, q.get(k));
                return profile(me, me);
            case "GET users": return profile(user(p[1]), me);
            case "GET friends": return GSON.toJsonTree(me.friends);
            case "POST friends": {
                String id = user(need(q, "friendId")).id;
                if (!me.friends.remove(id)) me.friends.add(id);
                JsonObject o = new JsonObject();
                o.addProperty("friendId", id);
                o.addProperty("isFriend", me.friends.contains(id));
                return o;
            }
            case "POST photos": {
                List<Part> parts = multipart(type, body);
                Part image = part(parts, "image");
                for (Part x : parts) if (image == null && x.file != null) image = x;
                if (image == null) throw new Fail(400, "No image");
                me.f.put("imageUrl", save("photo", image));
                JsonObject o = new JsonObject();
                o.addProperty("imageUrl", me.get("imageUrl"));
                return o;
            }
            case "GET videos":
                if (p.length > 1) {
                    Video v = video(p[1]);
                    v.seens++;
                    return json(v, me);
                }
                return feed(me, q);
            case "POST videos": return upload(me, multipart(type, body));
            case "GET likeVideos": {
                List<Video> list = new ArrayList<>();
                for (String id : me.liked) list.add(0, videos.get(id));
                return videoPage(list, q, me);
            }
            case "GET tagVideos": {
                String tag = need(q, "tagId");
                List<Video> list = new ArrayList<>();
                for (Video v : newest())
                    for (JsonElement t : v.tags) if (tag.equals(t.getAsJsonObject().get("id").getAsString())) list.add(v);
                return videoPage(list, q, me);
            }
            case "GET userVideos": {
                String id = user(need(q, "userId")).id;
                List<Video> list = new ArrayList<>();
                for (Video v : newest()) if (v.userId.equals(id)) list.add(v);
                return videoPage(list, q, me);
            }
            case "POST reports":
                reports.add(new String[]{me.id, need(q, "message"), "" + now()});
                return new JsonObject();
            case "GET reports": {
                JsonArray a = new JsonArray();
                for (String[] r : reports) if (r[0].equals(me.id)) a.add(r[1]);
                return a;
            }
            case "GET reactions": {
                List<Comment> list = new ArrayList<>(video(need(q, "videoId")).comments);
                Collections.reverse(list);
                return page(list, c -> c.id, this::opinion, q, "comments", "lastComment");
            }
            case "POST reactions": return react(me, video(need(q, "videoId")), q);
        }
        throw new Fail(404, "No such endpoint");
    }

    JsonElement register(Map<String, String> q) {
        String uid = need(q, "uid"), method = need(q, "loginMethod");
        User u = null;
        for (User x : users.values()) if (uid.equals(x.get("uid")) && method.equals(x.get("loginMethod"))) u = x;
        if (u == null) {
            u = new User();
            u.id = "u" + ++seq;
            u.f.put("uid", uid);
            u.f.put("loginMethod", method);
            String name = q.getOrDefault("fullName", "").toLowerCase().replaceAll("[^a-z0-9]", "");
            u.f.put("userName", (name.isEmpty() ? "user" : name) + seq);
            users.put(u.id, u);
        }
        for (String k : new String[]{"fullName", "gender", "email", "imageUrl", "accessToken"})
            if (q.containsKey(k) && (u.get(k).isEmpty() || k.equals("accessToken"))) u.f.put(k, q.get(k));
        if (q.containsKey("latitude")) u.lat = Double.parseDouble(q.get("latitude"));
        if (q.containsKey("longitude")) u.lng = Double.parseDouble(q.get("longitude"));
        JsonObject l = find(q.get("languageCode"));
        if (l != null) u.lang = l.get("code").getAsString();
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u);
        return profile(u, u);
    }

    JsonObject profile(User u, User me) {
        JsonObject o = new JsonObject();
        if (u == me) o.addProperty("apiToken", u.token);
        if (u == me) for (String k : new String[]{"utmSource", "fcmToken"}) o.addProperty(k, u.get(k));
        o.addProperty("id", u.id);
        for (String k : new String[]{"fullName", "userName", "gender", "imageUrl"}) o.addProperty(k, u.get(k));
        int count = 0, views = 0, fans = 0;
        for (Video v : videos.values()) if (v.userId.equals(u.id)) { count++; views += v.seens; }
        for (User x : users.values()) if (x.friends.contains(u.id)) fans++;
        o.addProperty("videos", count);
        o.addProperty("seens", views);
        o.addProperty("views", views);
        o.addProperty("friends", u.friends.size());
        o.addProperty("fans", fans);
        return o;
    }

    JsonElement feed(User me, Map<String, String> q) {
        String filter = need(q, "filter"), code = q.get("languageCode");
        if (code != null) code = lang(code).get("code").getAsString();
        List<Video> list = new ArrayList<>();
        for (Video v : newest())
            if (filter.equals("friends") ? me.friends.contains(v.userId) : code == null || v.lang.equals(code)) list.add(v);
        if (filter.equals("nearby")) list.sort(Comparator.comparingDouble(v -> distance(me, v)));
        else if (!filter.equals("recent") && !filter.equals("friends")) throw new Fail(400, "Unknown filter " + filter);
        return videoPage(list, q, me);
    }

    static double distance(User u, Video v) {
        double a = Math.toRadians(u.lat), b = Math.toRadians(v.lat), dLng = Math.toRadians(v.lng - u.lng);
        return Math.acos(Math.max(-1, Math.min(1, Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(dLng))));
    }

    JsonObject videoPage(List<Video> list, Map<String, String> q, User me) {
        return page(list, v -> v.id, v -> json(v, me), q, "videos", "lastVideo");
    }

    /** Page of PAGE items after the cursor (or at page's offset); nextPage 0 at the end, and for page 0. */
    static <T> JsonObject page(List<T> all, Function<T, String> id, Function<T, JsonElement> json,
                               Map<String, String> q, String listKey, String cursorKey) {
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        String last = q.getOrDefault(cursorKey, "");
        int from = page < 1 ? all.size() : Math.min(all.size(), (page - 1) * PAGE);
        for (int i = 0; i < all.size() && page > 0 && !last.isEmpty(); i++) if (id.apply(all.get(i)).equals(last)) from = i + 1;
        int to = Math.min(all.size(), from + PAGE);
        JsonArray items = new JsonArray();
        for (T t : all.subList(from, to)) items.add(json.apply(t));
        JsonObject o = new JsonObject();
        o.add(listKey, items);
        o.addProperty("nextPage", to < all.size() ? page + 1 : 0);
        o.addProperty(cursorKey, to > from ? id.apply(all.get(to - 1)) : last);
        return o;
    }

    JsonObject json(Video v, User me) {
        User u = users.get(v.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.addProperty("videoUrl", v.videoUrl);
        o.addProperty("thumbnailUrl", v.thumbnailUrl);
        o.addProperty("userId", u.id);
        for (String k : new String[]{"userName", "fullName", "imageUrl"}) o.addProperty(k, u.get(k));
        o.addProperty("description", v.description);
        o.addProperty("seens", v.seens);
        o.addProperty("likes", v.likes.size());
        o.addProperty("comments", v.comments.size());
        o.addProperty("downloads", v.downloads);
        o.addProperty("shares", v.shares);
        o.add("tags", v.tags);
        o.addProperty("isLiked", v.likes.contains(me.id));
        return o;
    }

    JsonObject opinion(Comment c) {
        User u = users.get(c.userId);
        JsonObject o = new JsonObject();
        o.addProperty("timestamps", c.time);
        o.addProperty("userId", u.id);
        o.addProperty("opinion", c.text);
        for (String k : new String[]{"fullName", "userName", "imageUrl"}) o.addProperty(k, u.get(k));
        return o;
    }

    /** type: comment (with opinion), share (or any call with platform), download, like (toggles). */
    JsonElement react(User me, Video v, Map<String, String> q) {
        String type = q.getOrDefault("type", "").toLowerCase();
        JsonObject o = new JsonObject();
        o.addProperty("videoId", v.id);
        if (type.contains("comment") || q.containsKey("opinion")) {
            Comment c = new Comment();
            c.id = "c" + ++seq;
            c.userId = me.id;
            c.text = need(q, "opinion");
            c.time = now();
            v.comments.add(c);
            return opinion(c);
        } else if (type.contains("share") || q.containsKey("platform")) {
            o.addProperty("shares", ++v.shares);
        } else if (type.contains("download")) {
            o.addProperty("downloads", ++v.downloads);
        } else if (type.contains("like")) {
            if (v.likes.remove(me.id)) me.liked.remove(v.id);
            else { v.likes.add(me.id); me.liked.add(v.id); }
            o.addProperty("isLiked", v.likes.contains(me.id));
            o.addProperty("likes", v.likes.size());
        } else throw new Fail(400, "Unknown reaction type " + type);
        return o;
    }

    JsonElement upload(User me, List<Part> parts) throws IOException {
        Part file = part(parts, "video"), thumb = part(parts, "thumbnail");
        for (Part p : parts) if (file == null && p.file != null && p != thumb && p.type.startsWith("video/")) file = p;
        for (Part p : parts) if (file == null && p.file != null && p != thumb) file = p;
        for (Part p : parts) if (thumb == null && p.file != null && p != file) thumb = p;
        if (file == null) throw new Fail(400, "No video file");
        Video v = new Video();
        v.id = "v" + ++seq;
        v.userId = me.id;
        Part text = part(parts, "languageCode");
        v.lang = text != null ? lang(text.text()).get("code").getAsString() : me.lang;
        v.lat = me.lat;
        v.lng = me.lng;
        text = part(parts, "description");
        v.description = text != null ? text.text() : "";
        text = part(parts, "tags");
        String tags = text != null ? text.text().trim() : "";
        if (tags.startsWith("[")) {
            for (JsonElement e : new JsonParser().parse(tags).getAsJsonArray())
                if (e.isJsonObject()) addTag(v, e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("name"));
                else addTag(v, e.getAsString(), null);
        } else {
            for (String id : tags.split(",")) if (!id.trim().isEmpty()) addTag(v, id.trim(), null);
        }
        v.videoUrl = save(v.id, file);
        v.thumbnailUrl = thumb != null ? save(v.id + "-thumb", thumb) : "";
        videos.put(v.id, v);
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.addProperty("message", "Video uploaded");
        return o;
    }

    void addTag(Video v, String id, JsonElement name) {
        for (JsonElement l : languages)
            for (JsonElement t : l.getAsJsonObject().getAsJsonArray("tags"))
                if (name == null && id.equals(t.getAsJsonObject().get("id").getAsString())) name = t.getAsJsonObject().get("name");
        JsonObject tag = new JsonObject();
        tag.addProperty("id", id);
        tag.addProperty("name", name != null ? name.getAsString() : id);
        v.tags.add(tag);
    }

    static Part part(List<Part> parts, String name) {
        for (Part p : parts) if (name.equals(p.name)) return p;
        return null;
    }

    String save(String prefix, Part p) throws IOException {
        Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(p.file != null ? p.file : "");
        String ext = m.find() ? m.group(1) : p.type.startsWith("video/") ? "mp4" : p.type.equals("image/png") ? "png"
                : p.type.startsWith("image/") ? "jpg" : "bin";
        String name = prefix + "-" + Integer.toHexString(random.nextInt()) + "." + ext;
        Files.write(uploads.resolve(name), p.data);
        return host + "/files/" + name;
    }

    void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(7);
        Path f = name.equals("ffmpeg") ? ffmpeg : Files.exists(uploads.resolve(name)) ? uploads.resolve(name) : assets.resolve(name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(f)) {
            send(ex, 404, "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        long size = Files.size(f);
        ex.sendResponseHeaders(200, size == 0 ? -1 : size);
        try (OutputStream o = ex.getResponseBody()) {
            Files.copy(f, o);
        }
    }

    static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    JsonObject find(String code) {
        for (JsonElement e : languages) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("code").getAsString().equals(code) || l.getAsJsonArray("aliases").contains(new JsonPrimitive(String.valueOf(code)))) return l;
        }
        return null;
    }

    JsonObject lang(String code) {
        JsonObject l = find(code);
        if (l == null) throw new Fail(404, "Unknown language " + code);
        return l;
    }

    User user(String id) {
        User u = users.get(id);
        if (u == null) throw new Fail(404, "No such user " + id);
        return u;
    }

    Video video(String id) {
        Video v = videos.get(id);
        if (v == null) throw new Fail(404, "No such video " + id);
        return v;
    }

    List<Video> newest() {
        List<Video> list = new ArrayList<>(videos.values());
        Collections.reverse(list);
        return list;
    }

    static String need(Map<String, String> q, String key) {
        String s = q.get(key);
        if (s == null || s.isEmpty()) throw new Fail(400, "Missing " + key);
        return s;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    static Map<String, String> query(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null)
            for (String kv : s.split("&")) {
                int e = kv.indexOf('=');
                if (!kv.isEmpty()) m.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
            }
        return m;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Splits a multipart/form-data body at the boundary named in its Content-Type. */
    static List<Part> multipart(String type, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type != null ? type : "");
        if (!m.find()) throw new Fail(400, "Not multipart");
        byte[] dash = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1), gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        for (int i = indexOf(body, dash, 0); i >= 0; ) {
            int s = i + dash.length, h = indexOf(body, gap, s), e = h < 0 ? -1 : indexOf(body, dash, h + 4);
            if (e < 0 || body[s] == '-') break;
            String head = new String(body, s, h - s, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = attr(head, "(?i)[; ]name=\"([^\"]*)\"");
            p.file = attr(head, "(?i)[; ]filename=\"([^\"]*)\"");
            String t = attr(head, "(?i)content-type:\\s*([^\\r\\n;]+)");
            p.type = t != null ? t.trim().toLowerCase() : "";
            p.data = Arrays.copyOfRange(body, h + 4, e - 2);
            parts.add(p);
            i = e;
        }
        return parts;
    }

    static String attr(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] key, int from) {
        outer:
        for (int i = from; i <= a.length - key.length; i++) {
            for (int j = 0; j < key.length; j++) if (a[i + j] != key[j]) continue outer;
            return i;
        }
        return -1;
    }
}
