// Local stand-in for the store API server ("FE"), for running and testing the app here. It serves a
// small made-up catalogue (stubs/server/data/catalogue.json) and the files generated from it
// (stubs/server/files, see make-files.sh). It is not the real service and keeps its state in memory.
package storeserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The app calls {@code <baseUrl><path>/<method>?<params>}; the method is the last path segment and
 * the prefix is ignored. Every reply is a JSON object; application errors are HTTP 200 with
 * {"error", "error_code"}. {@code files/...} are served as files, and {@code privacy/<id>} as
 * plain text: the app's title and its author's "privacy" text.
 * The data directory is the system property storeserver.dir, else stubs/server found from the
 * working directory upwards. An optional "storeupdate" in the data
 * ({versionName, file, message, forced, silent, china}, china naming the China store's APK) and
 * "paymentenabler" ({npVersion, file, vendor, name}) name APKs under files/apk/. Download histories
 * are kept per account when the system property storeserver.accounts names the account server.
 */
public final class StoreServer {
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> COMMON = List.of("iconformatversion", "imsi", "variantid",
            "useragent", "mcc", "mnc", "locale", "platformversion", "token");
    private static final List<String> METHODS = List.of("getcategories", "getchannels", "getcontent",
            "getcontententry", "search", "getcomments", "getabusereasons", "getdownloadurl",
            "getdownloadhistory", "updateaol", "update", "init", "initaol");

    private final HttpServer http;
    private final Path dir;
    private final JsonObject data;
    private final Map<String, JsonObject> apps = new LinkedHashMap<>();
    private final Map<String, JsonObject> authors = new HashMap<>();
    private final Map<String, Integer> downloads = new HashMap<>();
    private final List<JsonObject> reviews = new ArrayList<>();
    private final Map<String, List<String>> history = new HashMap<>();
    private final List<JsonObject> abuseReports = new ArrayList<>();
    private String base;
    private int posted;
    private boolean holding;
    private final List<Runnable> held = new ArrayList<>();

    private StoreServer(HttpServer http, Path dir) throws IOException {
        this.http = http;
        this.dir = dir;
        try (Reader r = Files.newBufferedReader(dir.resolve("data/catalogue.json"))) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("authors")) {
            authors.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("apps")) {
            JsonObject a = e.getAsJsonObject();
            apps.put(str(a, "id"), a);
            downloads.put(str(a, "id"), a.get("downloads").getAsInt());
        }
        for (JsonElement e : data.getAsJsonArray("reviews")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("id", "r" + (reviews.size() + 1));
            r.addProperty("date", LocalDate.parse(str(r, "date")).atStartOfDay(ZoneOffset.UTC)
                    .toInstant().toEpochMilli());
            reviews.add(r);
        }
    }

    public static StoreServer start(int port) throws IOException {
        return start(port, findDir());
    }

    public static StoreServer start(int port, Path dir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StoreServer s = new StoreServer(http, dir);
        s.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", s::handle);
        http.start(); // default executor: one thread, so the in-memory state needs no locking
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The abuse reports received so far, oldest first: app, reason, content and user. */
    public List<JsonObject> abuseReports() {
        return new ArrayList<>(abuseReports);
    }

    /**
     * For a download under way, as a slow network has it: from now on each APK is sent up to its
     * middle (rounded up), and the rest waits for releaseDownloads.
     */
    public synchronized void holdDownloads() {
        holding = true;
    }

    /** Sends the rest of each held APK; later ones are sent whole again. */
    public void releaseDownloads() {
        List<Runnable> rest;
        synchronized (this) {
            holding = false;
            rest = new ArrayList<>(held);
            held.clear();
        }
        rest.forEach(Runnable::run);
    }

    public static void main(String[] args) throws IOException {
        StoreServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    private static Path findDir() {
        String prop = System.getProperty("storeserver.dir");
        if (prop != null) {
            return Paths.get(prop);
        }
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            if (Files.exists(p.resolve("data/catalogue.json"))) {
                return p;
            }
            if (Files.exists(p.resolve("stubs/server/data/catalogue.json"))) {
                return p.resolve("stubs/server");
            }
        }
        throw new IllegalStateException("stubs/server/data/catalogue.json not found; set -Dstoreserver.dir");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        boolean holds = false;
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            int files = path.indexOf("/files/");
            if (files >= 0) {
                holds = serveFile(ex, path.substring(files + 7));
            } else if (path.startsWith("/privacy/")) {
                JsonObject a = apps.get(path.substring(9));
                if (a == null || str(author(a), "privacy").isEmpty()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/plain; charset=utf-8", (str(a, "title") + "\n\n"
                            + str(author(a), "privacy") + "\n").getBytes(StandardCharsets.UTF_8));
                }
            } else {
                JsonObject reply = call(path.substring(path.lastIndexOf('/') + 1), q);
                send(ex, 200, "application/json; charset=utf-8",
                        GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            if (!holds) {
                ex.close();
            }
        }
    }

    /** Sends the file; true when it holds the rest of an APK, which releaseDownloads sends. */
    private boolean serveFile(HttpExchange ex, String rel) throws IOException {
        Path root = dir.resolve("files").normalize();
        Path f = root.resolve(URLDecoder.decode(rel, StandardCharsets.UTF_8)).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return false;
        }
        String name = f.getFileName().toString();
        String mime = name.endsWith(".apk") ? APK_MIME : name.endsWith(".png") ? "image/png"
                : "text/plain; charset=utf-8";
        byte[] body = Files.readAllBytes(f);
        synchronized (this) {
            if (holding && name.endsWith(".apk")) {
                ex.getResponseHeaders().set("Content-Type", mime);
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                int half = (body.length + 1) / 2;
                out.write(body, 0, half);
                out.flush();
                held.add(() -> {
                    try (out) {
                        out.write(body, half, body.length - half);
                    } catch (IOException e) {
                        // the app gave the download up
                    }
                    ex.close();
                });
                return true;
            }
        }
        send(ex, 200, mime, body);
        return false;
    }

    private static void send(HttpExchange ex, int status, String mime, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", mime);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                if (!kv.isEmpty()) {
                    int i = kv.indexOf('=');
                    String k = i < 0 ? kv : kv.substring(0, i);
                    q.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                            i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private JsonObject call(String method, Map<String, String> q) {
        switch (method.toLowerCase(Locale.ROOT)) {
            case "multicall": return multiCall(q);
            case "getcategories": return getCategories(q);
            case "getchannels": return getChannels(q);
            case "getcontent": return getContent(q);
            case "getcontententry": return getContentEntry(q);
            case "search": return search(q);
            case "getcomments": return getComments(q);
            case "postcomment": return postComment(q);
            case "getabusereasons": return getAbuseReasons();
            case "reportabuse": return reportAbuse(q);
            case "getdownloadurl": return getDownloadUrl(q);
            case "getdownloadhistory": return getDownloadHistory(q);
            case "updateaol": return updateAoL(q);
            case "update": return niapUpdate(q);
            case "init": case "initaol": return init(q);
            default: return error("unknown method " + method, 404);
        }
    }

    private static JsonObject error(String message, int code) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        o.addProperty("error_code", String.valueOf(code));
        return o;
    }

    // ---- methods ----

    /** alias=method at top level, alias.param for its params, common params shared. */
    private JsonObject multiCall(Map<String, String> q) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, String> e : q.entrySet()) {
            String alias = e.getKey();
            if (alias.contains(".") || COMMON.contains(alias)
                    || !METHODS.contains(e.getValue().toLowerCase(Locale.ROOT))) {
                continue;
            }
            Map<String, String> sub = new LinkedHashMap<>();
            for (String c : COMMON) {
                if (q.containsKey(c)) {
                    sub.put(c, q.get(c));
                }
            }
            q.forEach((k, v) -> {
                if (k.startsWith(alias + ".")) {
                    sub.put(k.substring(alias.length() + 1), v);
                }
            });
            out.add(alias, call(e.getValue(), sub));
        }
        return out;
    }

    private JsonObject getCategories(Map<String, String> q) {
        boolean withSubs = "true".equals(q.get("withsubcategories"));
        boolean merchandised = "true".equals(q.get("merchandised"));
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject cat = termLabel(c);
            cat.add("icon", icons(img("cat-" + str(c, "term") + ".png")));
            JsonArray subs = new JsonArray();
            for (JsonElement se : c.getAsJsonArray("subcategories")) {
                subs.add(termLabel(se.getAsJsonObject()));
            }
            if (withSubs) {
                JsonObject s = new JsonObject();
                s.add("categories", subs);
                cat.add("subcategories", s);
            }
            list.add(cat);
            for (JsonElement se : c.getAsJsonArray("subcategories")) {
                if (merchandised && !withSubs && bool(se.getAsJsonObject(), "featured")) {
                    JsonObject row = termLabel(c); // a home row for one subcategory
                    row.addProperty("subterm", str(se.getAsJsonObject(), "term"));
                    row.addProperty("label", str(se.getAsJsonObject(), "label"));
                    row.add("icon", cat.get("icon"));
                    list.add(row);
                }
            }
        }
        // The aol_* categories must come after the others (HomeListFragment indexes rows by position).
        List<JsonElement> sorted = new ArrayList<>();
        list.forEach(sorted::add);
        sorted.sort(Comparator.comparing(c -> str(c.getAsJsonObject(), "term").startsWith("aol_")));
        JsonArray arr = new JsonArray();
        sorted.forEach(arr::add);
        return wrap("categories", "categories", arr);
    }

    private JsonObject getChannels(Map<String, String> q) {
        JsonArray all = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject ch = new JsonObject();
            // A url ending in /channels/<id>/, the form the app's collection links look for.
            ch.addProperty("url", "/channels/" + str(c, "id") + "/");
            ch.addProperty("title", str(c, "title"));
            ch.addProperty("summary", str(c, "summary"));
            ch.addProperty("author", str(c, "author"));
            ch.addProperty("icon", img("channel-" + str(c, "id") + ".png"));
            all.add(ch);
        }
        List<JsonElement> page = page(toList(all), q);
        JsonArray arr = new JsonArray();
        page.forEach(arr::add);
        return wrap("channels", "channels", arr);
    }

    private JsonObject getContent(Map<String, String> q) {
        List<JsonObject> list;
        String url = q.get("url");
        if (url != null) {
            list = byUrl(url);
            if (list == null) {
                return error("no such list: " + url, 404);
            }
        } else if (q.containsKey("authorid")) {
            list = filter(a -> str(a, "author").equals(q.get("authorid")));
        } else {
            list = new ArrayList<>(apps.values());
        }
        String cat = q.get("category");
        if (cat != null && !cat.isEmpty() && !"all".equals(cat)) {
            String sub = q.get("subcategory");
            list.removeIf(a -> !inCategory(a, cat, sub));
        }
        if (q.containsKey("license")) {
            list.removeIf(a -> !str(a, "license").equals(q.get("license")));
        }
        return productList(sort(list, q), q, q.get("token"));
    }

    private List<JsonObject> byUrl(String url) {
        if (url.startsWith("/channels/")) {
            for (JsonElement e : data.getAsJsonArray("channels")) {
                if (url.equals("/channels/" + str(e.getAsJsonObject(), "id") + "/")) {
                    return ids(e.getAsJsonObject().getAsJsonArray("apps"));
                }
            }
        } else if (url.startsWith("related/") && apps.containsKey(url.substring(8))) {
            return ids(apps.get(url.substring(8)).getAsJsonArray("related"));
        }
        return null;
    }

    private JsonObject getContentEntry(Map<String, String> q) {
        JsonObject a = findApp(q.get("url"));
        if (a == null) {
            return error("no such product: " + q.get("url"), 404);
        }
        String token = q.get("token");
        JsonObject p = product(a, token);
        p.addProperty("summary", str(a, "summary"));
        p.addProperty("releasenotes", str(a, "releasenotes"));
        p.addProperty("aolminimumsdkversion", str(a, "minsdk"));
        p.addProperty("agerating", str(a, "agerating"));
        JsonObject au = author(a);
        p.addProperty("publishersupportemail", str(au, "email"));
        p.addProperty("publishersupporturl", str(au, "web"));
        p.addProperty("privacyurl", base + "privacy/" + str(a, "id"));
        p.addProperty("iap_enabled", String.valueOf(bool(a, "iap")));
        p.addProperty("tnb_enabled", String.valueOf(bool(a, "tnb")));
        JsonArray shots = new JsonArray();
        for (int i = 1; i <= a.get("screenshots").getAsInt(); i++) {
            JsonObject s = new JsonObject();
            s.addProperty("large", img(str(a, "id") + "-shot" + i + ".png"));
            shots.add(s);
        }
        p.add("screenshots", shots);
        JsonObject related = new JsonObject();
        related.addProperty("url", "related/" + str(a, "id"));
        JsonArray samples = new JsonArray();
        ids(a.getAsJsonArray("related")).forEach(r -> samples.add(product(r, token)));
        related.add("samples", samples);
        p.add("related", related);
        reviewsOf(a).stream().filter(r -> r.has("title"))
                .max(Comparator.comparingLong(r -> r.get("date").getAsLong())).ifPresent(r -> {
                    JsonObject c = new JsonObject();
                    c.addProperty("rating", r.get("rating").getAsInt());
                    c.addProperty("title", str(r, "title"));
                    c.addProperty("content", str(r, "comment"));
                    c.addProperty("reviewedversion", str(r, "version"));
                    p.add("lastcomment", c);
                });
        JsonObject out = new JsonObject();
        out.add("items", p);
        return out;
    }

    private JsonObject search(Map<String, String> q) {
        String text = q.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> hits = text.isEmpty() ? new ArrayList<>() : matches(text);
        String mode = "regularSearch";
        String suggestion = "";
        String message = "";
        if (hits.isEmpty() && "true".equals(q.get("suggestspelling"))) {
            JsonObject near = null;
            int best = Integer.MAX_VALUE;
            for (JsonObject a : apps.values()) {
                String title = str(a, "title").toLowerCase(Locale.ROOT);
                int d = distance(text, title);
                for (String w : title.split(" ")) {
                    d = Math.min(d, distance(text, w));
                }
                if (d < best) {
                    best = d;
                    near = a;
                }
            }
            if (near != null && !text.isEmpty() && best <= Math.max(1, Math.min(3, text.length() / 3))) {
                mode = "suggestedSearch";
                suggestion = str(near, "title");
                message = "Did you mean " + suggestion + "?";
                hits = matches(suggestion.toLowerCase(Locale.ROOT));
            } else {
                mode = "mostPopularSearch";
                message = "Nothing matched; here are popular apps.";
                hits = sort(new ArrayList<>(apps.values()), Map.of("sort", "mostdownloaded"));
            }
        }
        JsonObject out = productList(hits, q, q.get("token"));
        JsonObject meta = new JsonObject();
        meta.addProperty("mode", mode);
        meta.addProperty("suggestion", suggestion);
        meta.addProperty("message", message);
        out.getAsJsonObject("items").add("searchmeta", meta);
        return out;
    }

    private List<JsonObject> matches(String text) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : apps.values()) {
            String pkg = str(a, "package").toLowerCase(Locale.ROOT);
            if (pkg.equals(text)) {
                hits.add(0, a); // an exact package name match comes first
            } else if ((str(a, "title") + "\n" + str(author(a), "name") + "\n" + pkg + "\n"
                    + str(a, "summary")).toLowerCase(Locale.ROOT).contains(text)) {
                hits.add(a);
            }
        }
        return hits;
    }

    private static int distance(String s, String t) {
        int[] prev = new int[t.length() + 1];
        for (int j = 0; j <= t.length(); j++) {
            prev[j] = j;
        }
        for (int i = 1; i <= s.length(); i++) {
            int[] cur = new int[t.length() + 1];
            cur[0] = i;
            for (int j = 1; j <= t.length(); j++) {
                int cost = s.charAt(i - 1) == t.charAt(j - 1) ? 0 : 1;
                cur[j] = Math.min(Math.min(cur[j - 1] + 1, prev[j] + 1), prev[j - 1] + cost);
            }
            prev = cur;
        }
        return prev[t.length()];
    }

    private JsonObject getComments(Map<String, String> q) {
        JsonObject a = findApp(q.containsKey("url") ? q.get("url") : q.get("id"));
        if (a == null) {
            return error("no such product", 404);
        }
        List<JsonObject> list = reviewsOf(a).stream().filter(r -> r.has("title"))
                .collect(Collectors.toList());
        Comparator<JsonObject> byDate = Comparator.comparingLong(r -> r.get("date").getAsLong());
        Comparator<JsonObject> order = "toprated".equals(q.get("sort"))
                ? Comparator.<JsonObject>comparingInt(r -> r.get("rating").getAsInt()).thenComparing(byDate)
                : byDate;
        list.sort("asc".equals(q.get("order")) ? order : order.reversed());
        JsonArray arr = new JsonArray();
        for (JsonObject r : page(list, q)) {
            JsonObject c = new JsonObject();
            c.addProperty("id", str(r, "id"));
            c.addProperty("author", str(r, "author"));
            c.addProperty("title", str(r, "title"));
            c.addProperty("summary", str(r, "comment"));
            c.addProperty("date", r.get("date").getAsLong());
            c.addProperty("userrating", r.get("rating").getAsInt());
            c.addProperty("reviewedversion", str(r, "version"));
            arr.add(c);
        }
        return wrap("comments", "comments", arr);
    }

    private JsonObject postComment(Map<String, String> q) {
        String token = q.get("token");
        if (token == null || token.isEmpty()) {
            return error("sign-in required", 401);
        }
        JsonObject a = findApp(q.containsKey("id") ? q.get("id") : q.get("url"));
        if (a == null) {
            return error("no such product", 404);
        }
        int rating;
        try {
            rating = Integer.parseInt(q.getOrDefault("rating", ""));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        String title = q.getOrDefault("title", "");
        String comment = q.getOrDefault("comment", "");
        if (rating < 1 || rating > 5) {
            return error("rating must be 1 to 5", 400);
        }
        if (title.isEmpty() != comment.isEmpty()) {
            return error("title and comment go together", 400);
        }
        if (!title.isEmpty() && (title.length() < 3 || title.length() > 100
                || comment.length() < 3 || comment.length() > 1000)) {
            return error("title must be 3 to 100 characters, comment 3 to 1000", 400);
        }
        reviews.removeIf(r -> str(r, "app").equals(str(a, "id")) && token.equals(str(r, "token")));
        JsonObject r = new JsonObject();
        r.addProperty("id", "p" + (++posted));
        r.addProperty("app", str(a, "id"));
        r.addProperty("token", token);
        r.addProperty("author", userName(token));
        r.addProperty("rating", rating);
        if (!title.isEmpty()) {
            r.addProperty("title", title);
            r.addProperty("comment", comment);
        }
        r.addProperty("version", q.getOrDefault("reviewedversion", str(a, "versionName")));
        r.addProperty("date", System.currentTimeMillis());
        reviews.add(r);
        JsonObject out = new JsonObject();
        out.addProperty("result", "ok");
        out.addProperty("id", str(r, "id"));
        out.add("statistics", statistics(a, token));
        return out;
    }

    private JsonObject getAbuseReasons() {
        JsonObject o = new JsonObject();
        o.add("reasons", data.getAsJsonArray("abusereasons").deepCopy());
        JsonObject out = new JsonObject();
        out.add("abusereasons", o);
        return out;
    }

    private JsonObject reportAbuse(Map<String, String> q) {
        JsonObject a = findApp(q.get("id"));
        if (a == null) {
            return error("no such product", 404);
        }
        if (q.getOrDefault("reason", "").isEmpty()) {
            return error("reason required", 400);
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", "ab" + (abuseReports.size() + 1));
        r.addProperty("app", str(a, "id"));
        r.addProperty("reason", q.get("reason"));
        r.addProperty("content", q.getOrDefault("content", ""));
        r.addProperty("user", userName(q.get("token")));
        abuseReports.add(r);
        JsonObject out = new JsonObject();
        out.addProperty("result", "ok");
        out.addProperty("id", str(r, "id"));
        return out;
    }

    private JsonObject getDownloadUrl(Map<String, String> q) {
        JsonObject a = null;
        for (JsonObject x : apps.values()) {
            if (contentSrc(x).equals(q.get("contentsrc"))) {
                a = x;
            }
        }
        if (a == null) {
            return error("no such content: " + q.get("contentsrc"), 404);
        }
        if ("paid".equals(str(a, "license"))) {
            // This stand-in sells nothing: every paid app is answered as not purchased.
            return error("not purchased: " + str(a, "title"), 402);
        }
        String id = str(a, "id");
        downloads.merge(id, 1, Integer::sum);
        List<String> h = history.computeIfAbsent(userKey(q.get("token")), k -> new ArrayList<>());
        h.remove(id);
        h.add(0, id);
        JsonObject d = new JsonObject();
        d.addProperty("downloadurl", apkUrl(a));
        JsonObject out = new JsonObject();
        out.add("downloadurl", d);
        return out;
    }

    private JsonObject getDownloadHistory(Map<String, String> q) {
        String token = q.get("token");
        if (token == null || token.isEmpty()) {
            return error("sign-in required", 401);
        }
        List<JsonObject> list = ids(history.getOrDefault(userKey(token), List.of()));
        String cat = q.get("category");
        if (cat != null && !cat.isEmpty()) {
            list.removeIf(a -> !inCategory(a, cat, q.get("subCategory")));
        }
        return productList(list, q, token);
    }

    private JsonObject updateAoL(Map<String, String> q) {
        JsonObject out = new JsonObject();
        JsonElement u = data.get("storeupdate");
        if (u != null && u.isJsonObject()
                && compareVersions(str(u.getAsJsonObject(), "versionName"), q.getOrDefault("version", "")) > 0) {
            JsonObject su = u.getAsJsonObject();
            JsonObject up = new JsonObject();
            String china = str(su, "china"); // the app reads "<store apk>;<China store apk>"
            up.addProperty("downloadUrl", base + "files/apk/" + str(su, "file")
                    + (china.isEmpty() ? "" : ";" + base + "files/apk/" + china));
            up.addProperty("updateMessage", str(su, "message"));
            up.addProperty("forced", String.valueOf(bool(su, "forced")));
            up.addProperty("silentUpdate", String.valueOf(bool(su, "silent")));
            up.addProperty("size", String.valueOf(fileSize("apk/" + str(su, "file"))));
            out.add("update", up);
        }
        return out;
    }

    /** The payment enabler check ("update" in a multiCall): {} unless the data names a newer one. */
    private JsonObject niapUpdate(Map<String, String> q) {
        JsonObject out = new JsonObject();
        JsonElement p = data.get("paymentenabler");
        if (p != null && p.isJsonObject()
                && compareVersions(str(p.getAsJsonObject(), "npVersion"), q.getOrDefault("version", "")) > 0) {
            JsonObject pe = p.getAsJsonObject();
            JsonObject up = new JsonObject();
            up.addProperty("npVersion", str(pe, "npVersion"));
            up.addProperty("npUrl", base + "files/apk/" + str(pe, "file"));
            up.addProperty("npFile", str(pe, "file"));
            up.addProperty("npvendorName", str(pe, "vendor"));
            up.addProperty("npmidletName", str(pe, "name"));
            out.add("update", up);
        }
        return out;
    }

    private JsonObject init(Map<String, String> q) {
        String device = q.getOrDefault("imsi", "") + "|" + q.getOrDefault("useragent", "");
        JsonObject conf = new JsonObject();
        conf.addProperty("deviceAtlasId", "local-" + Integer.toHexString(q.getOrDefault("useragent", "").hashCode()));
        conf.addProperty("deviceId", "local-" + Integer.toHexString(device.hashCode()));
        JsonObject out = new JsonObject();
        out.add("configurations", conf);
        return out;
    }

    // ---- products ----

    private JsonObject product(JsonObject a, String token) {
        String id = str(a, "id");
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("productid", id);
        p.addProperty("url", "app/" + id);
        p.addProperty("title", str(a, "title"));
        p.addProperty("packagedisplayname", str(a, "package"));
        p.addProperty("packageversion", String.valueOf(a.get("versionCode").getAsInt()));
        p.addProperty("subproductversion", str(a, "versionName"));
        JsonObject au = author(a);
        JsonObject author = new JsonObject();
        author.addProperty("id", str(au, "id"));
        author.addProperty("name", str(au, "name"));
        p.add("author", author);
        String[] cat = a.getAsJsonArray("categories").get(0).getAsString().split("/");
        p.add("category", termLabel(category(cat[0])));
        if (cat.length > 1) {
            p.add("subcategory", termLabel(subcategory(cat[0], cat[1])));
        }
        JsonObject content = new JsonObject();
        content.addProperty("src", contentSrc(a));
        content.addProperty("size", fileSize("apk/" + str(a, "package") + ".apk"));
        content.addProperty("type", APK_MIME);
        p.add("content", content);
        JsonObject license = new JsonObject();
        license.addProperty("term", str(a, "license"));
        p.add("license", license);
        if (a.has("price")) {
            p.addProperty("price", str(a, "price"));
            p.addProperty("currency", str(a, "currency"));
            p.addProperty("currencysymbol", str(a, "currencysymbol"));
            p.addProperty("priceformatted", str(a, "currencysymbol") + str(a, "price"));
        }
        p.add("statistics", statistics(a, token));
        JsonObject icon = icons(img(id + "-icon.png"));
        icon.addProperty("details", img(id + "-icon.png"));
        p.add("icon", icon);
        p.addProperty("published", LocalDate.parse(str(a, "created")).atStartOfDay(ZoneOffset.UTC)
                .toInstant().toEpochMilli());
        return p;
    }

    /** Ints throughout: the app parses rating and the counts as int strings. */
    private JsonObject statistics(JsonObject a, String token) {
        List<JsonObject> rs = reviewsOf(a);
        int sum = rs.stream().mapToInt(r -> r.get("rating").getAsInt()).sum();
        JsonObject s = new JsonObject();
        s.addProperty("rating", rs.isEmpty() ? 0 : Math.round((float) sum / rs.size()));
        s.addProperty("ratingcount", rs.size());
        s.addProperty("comment", (int) rs.stream().filter(r -> r.has("title")).count());
        s.addProperty("download", downloads.get(str(a, "id")));
        s.addProperty("share", 0);
        JsonObject mine = rs.stream().filter(r -> token != null && token.equals(str(r, "token")))
                .findFirst().orElse(null);
        s.addProperty("userrating", mine == null ? 0 : mine.get("rating").getAsInt());
        s.addProperty("userratingversion", mine == null ? "" : str(mine, "version"));
        return s;
    }

    private JsonObject productList(List<JsonObject> list, Map<String, String> q, String token) {
        JsonArray entries = new JsonArray();
        page(list, q).forEach(a -> entries.add(product(a, token)));
        JsonObject feed = new JsonObject();
        feed.addProperty("totalitems", list.size());
        JsonObject items = new JsonObject();
        items.add("entries", entries);
        items.add("feedinfo", feed);
        JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }

    private List<JsonObject> sort(List<JsonObject> list, Map<String, String> q) {
        Comparator<JsonObject> c;
        String sort = q.getOrDefault("sort", "");
        if ("mostdownloaded".equals(sort)) {
            c = Comparator.comparingInt(a -> downloads.get(str(a, "id")));
        } else if ("created".equals(sort)) {
            c = Comparator.comparing(a -> str(a, "created"));
        } else {
            return list;
        }
        list.sort("asc".equals(q.get("sortorder")) ? c : c.reversed());
        return list;
    }

    private static <T> List<T> page(List<T> list, Map<String, String> q) {
        int page = Math.max(1, intParam(q, "page", 1));
        int count = Math.max(1, intParam(q, "count", 15));
        long from = (long) (page - 1) * count;
        if (from >= list.size()) {
            return List.of();
        }
        return list.subList((int) from, (int) Math.min(list.size(), from + count));
    }

    // ---- helpers ----

    private JsonObject findApp(String key) {
        if (key == null) {
            return null;
        }
        return apps.get(key.startsWith("app/") ? key.substring(4) : key);
    }

    private List<JsonObject> filter(java.util.function.Predicate<JsonObject> p) {
        return apps.values().stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
    }

    private List<JsonObject> ids(Iterable<?> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : ids) {
            JsonObject a = apps.get(o instanceof JsonElement ? ((JsonElement) o).getAsString() : (String) o);
            if (a != null) {
                out.add(a);
            }
        }
        return out;
    }

    private static boolean inCategory(JsonObject a, String cat, String sub) {
        for (JsonElement e : a.getAsJsonArray("categories")) {
            String[] c = e.getAsString().split("/");
            if (c[0].equals(cat) && (sub == null || sub.isEmpty() || (c.length > 1 && c[1].equals(sub)))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject category(String term) {
        for (JsonElement e : data.getAsJsonArray("categories")) {
            if (term.equals(str(e.getAsJsonObject(), "term"))) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("unknown category " + term);
    }

    private JsonObject subcategory(String term, String sub) {
        for (JsonElement e : category(term).getAsJsonArray("subcategories")) {
            if (sub.equals(str(e.getAsJsonObject(), "term"))) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("unknown subcategory " + term + "/" + sub);
    }

    private List<JsonObject> reviewsOf(JsonObject a) {
        return reviews.stream().filter(r -> str(r, "app").equals(str(a, "id"))).collect(Collectors.toList());
    }

    private JsonObject author(JsonObject a) {
        return authors.get(str(a, "author"));
    }

    private static String contentSrc(JsonObject a) {
        return "app/" + str(a, "id") + "/apk";
    }

    private String apkUrl(JsonObject a) {
        return base + "files/apk/" + str(a, "package") + ".apk";
    }

    private String img(String name) {
        return base + "files/img/" + name;
    }

    private long fileSize(String rel) {
        try {
            return Files.size(dir.resolve("files").resolve(rel));
        } catch (IOException e) {
            return 0;
        }
    }

    private static JsonObject icons(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("small", url);
        o.addProperty("medium", url);
        o.addProperty("large", url);
        return o;
    }

    private static JsonObject termLabel(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("term", str(c, "term"));
        o.addProperty("label", str(c, "label"));
        return o;
    }

    private static JsonObject wrap(String outer, String inner, JsonArray arr) {
        JsonObject in = new JsonObject();
        in.add(inner, arr);
        JsonObject out = new JsonObject();
        out.add(outer, in);
        return out;
    }

    private static <T> List<T> toList(Iterable<T> it) {
        List<T> l = new ArrayList<>();
        it.forEach(l::add);
        return l;
    }

    /**
     * The token is the only identity the app sends; no token is the anonymous user. With an account
     * server named (system property storeserver.accounts, its base URL), a token it knows stands for
     * its account (its token info names it), so a new token of the account finds the same history.
     */
    private static String userKey(String token) {
        if (token == null || token.isEmpty()) {
            return "";
        }
        String accounts = System.getProperty("storeserver.accounts");
        if (accounts != null) {
            try (InputStream in = new URL(accounts + "rest/1.0/tokens/"
                    + URLEncoder.encode(token, StandardCharsets.UTF_8)).openStream()) {
                Matcher m = Pattern.compile("<accountId>([^<]*)</accountId>")
                        .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (m.find()) {
                    return "account " + m.group(1);
                }
            } catch (IOException e) {
                // Not a token the account server knows: the token alone.
            }
        }
        return token;
    }

    private static String userName(String token) {
        return token == null || token.isEmpty() ? "anonymous" : "user-" + Integer.toHexString(token.hashCode());
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long r = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != r) {
                return Long.compare(p, r);
            }
        }
        return 0;
    }

    private static int intParam(Map<String, String> q, String key, int dflt) {
        try {
            return Integer.parseInt(q.get(key));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
