// Stand-in for the app's API server, which can't be had here: keeps its data in memory, seeded from data.json beside it, and computes every answer from that data and what the app sends.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;

public final class StubServer {
    private static final int PAGE_SIZE = 10;
    private static final String JSON = "application/json; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // The seed data, laid out as in data.json.
    static class Item { String id; }
    static class User extends Item { String name, image, page; }
    static class Sport extends Item { String title; boolean writable; }
    static class TickerList extends Item { String title, icon, sportstype; }
    static class Ticker extends Item {
        String user, sportstype, title, home, away, score;
        List<Event> events = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Media> media = new ArrayList<>();
    }
    static class Event extends Item { String time, text; }
    static class Comment extends Item { String user, text, image; }
    static class Media extends Item { String image, caption; }
    static class Data { String avatar; List<User> users; List<Sport> sportstypes; List<TickerList> lists; List<Ticker> tickers; }

    /** What a request brings; the path has no leading slash. */
    static class Request { String method, path, query; byte[] body; User user; }

    static class Reply {
        int code;
        String type;
        byte[] body;
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
        Reply(int code, JsonElement json) { this(code, JSON, GSON.toJson(json).getBytes(StandardCharsets.UTF_8)); }
    }

    /** An answer other than 200, thrown from anywhere below. */
    static class Status extends RuntimeException {
        final int code;
        Status(int code, String message) { super(message); this.code = code; }
    }

    private static Data data;
    private static final Map<String, User> logins = new HashMap<>();           // token -> user
    private static final Map<String, Set<String>> follows = new HashMap<>();   // ticker id -> user ids
    private static final List<JsonElement> tracked = new ArrayList<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static int written; // events and comments written since the start, for their ids
    /** Each request as "GET /path?query", for the tests. */
    public static final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final Map<String, JsonObject> drafts = new HashMap<>();     // user id -> first page of the create form
    private static HttpServer server;
    private static int port;

    static { reset(); }

    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", StubServer::handle);
            // Requests are handled on the dispatcher thread, which takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            StubServer.port = port;
        } catch (BindException e) {
            // Already running.
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Stops listening, as a server that is down; start listens again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized void reset() {
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(in, Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        logins.clear();
        follows.clear();
        tracked.clear();
        uploads.clear();
        written = 0;
        requests.clear();
        drafts.clear();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Serving on http://localhost:" + port + "/");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath().substring(1);
            r.query = ex.getRequestURI().getQuery();
            r.body = readAll(ex.getRequestBody());
            requests.add(r.method + " " + ex.getRequestURI());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (StubServer.class) {
                r.user = auth != null && auth.startsWith("Bearer ") ? logins.get(auth.substring(7).trim()) : null;
                reply = answer(r);
            }
        } catch (Status e) {
            reply = new Reply(e.code, obj(null, "error", e.getMessage()));
        } catch (JsonParseException | IllegalArgumentException e) {
            reply = new Reply(400, obj(null, "error", e.getMessage()));
        } catch (RuntimeException e) {
            reply = new Reply(500, obj(null, "error", e.toString()));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Reply answer(Request r) {
        String p = r.path;
        boolean get = r.method.equals("GET"), post = r.method.equals("POST");
        if (post && p.equals("login")) return new Reply(200, login(r));
        if (get && p.equals("sportstypes")) {
            JsonArray all = new JsonArray();
            for (Sport s : data.sportstypes) all.add(obj("Sportstype", "id", s.id, "title", s.title, "isWritable", s.writable));
            return new Reply(200, all);
        }
        if (get && p.equals("navigation")) return new Reply(200, obj("Screen", "title", "Home", "menu", menu(loggedIn(r))));
        if (post && p.equals("track")) {
            tracked.add(body(r));
            return new Reply(200, new JsonObject());
        }
        if (get && p.equals("track")) return new Reply(200, GSON.toJsonTree(tracked));
        if (p.startsWith("upload/") && r.method.equals("PUT")) {
            loggedIn(r);
            uploads.put(p.substring(7), r.body);
            return new Reply(200, new JsonObject());
        }
        if (p.startsWith("upload/") && get) {
            return new Reply(200, "application/octet-stream", found(uploads.get(p.substring(7)), p));
        }
        if (get && p.equals("support")) {
            return new Reply(200, "text/html", "<html><head><title>Support</title></head><body><h1>Support</h1><p>Send us your app's data with the upload button.</p></body></html>".getBytes(StandardCharsets.UTF_8));
        }
        if (p.startsWith("img/") && get) {
            // Each user's image and each ticker's picture, the same small picture for all.
            if (data.tickers.stream().noneMatch(t -> t.media.stream().anyMatch(m -> p.equals(m.image))))
                found(data.users.stream().filter(u -> p.equals(u.image)).findFirst().orElse(null), p);
            return new Reply(200, "image/png", Base64.getDecoder().decode(data.avatar));
        }
        if (p.startsWith("meta/ticker/") && get) {
            Ticker t = found(find(data.tickers, p.substring(12)), p);
            return new Reply(200, obj("TickerShowScreen", "title", t.title, "scoreboard", scoreboard(t), "items", arr(info(t))));
        }
        if (p.startsWith("follow/ticker/") && post) {
            User user = loggedIn(r);
            Ticker t = found(find(data.tickers, p.substring(14)), p);
            Set<String> fans = follows.computeIfAbsent(t.id, k -> new HashSet<>());
            if (!fans.remove(user.id)) fans.add(user.id);
            return new Reply(200, tickerScreen(t, 1, user));
        }
        if (p.startsWith("ticker/") && post) return new Reply(200, tickerInteraction(r, found(find(data.tickers, p.substring(7)), p)));
        if (p.startsWith("comments/")) {
            Ticker t = found(find(data.tickers, p.substring(9)), p);
            if (post) return new Reply(200, commentInteraction(r, t));
            if (get) return new Reply(200, commentsScreen(t, r.user));
        }
        if (p.startsWith("slideshow/ticker/") && get) {
            Ticker t = found(find(data.tickers, p.substring(17)), p);
            JsonArray slides = new JsonArray();
            for (Media m : t.media) slides.add(obj("MediaRow", "id", m.id, "caption", m.caption, "image", obj("Image", "imageUrl", "http://localhost:" + port + "/" + m.image)));
            return new Reply(200, obj("SlideshowScreen", "items", slides));
        }
        if (p.equals("create") && get) {
            JsonArray rows = new JsonArray();
            for (Sport s : data.sportstypes) {
                if (s.writable) rows.add(obj("ButtonRow", "id", s.id, "title", s.title, "ref", obj("CreateTickerRef", "sportstype", s.id)));
            }
            return new Reply(200, obj("Screen", "items", rows));
        }
        if (p.startsWith("create/") && get) {
            return new Reply(200, obj("PopoverForm", "title", "Teams", "inputs", arr(obj("KeyboardInput", "id", "home", "hint", "Home team"),
                    obj("KeyboardInput", "id", "away", "hint", "Away team"))));
        }
        if (p.startsWith("create/") && post) {
            // The first page is kept until the second one brings the title.
            User user = loggedIn(r);
            JsonObject in = body(r);
            if (!in.has("title")) {
                drafts.put(user.id, in);
                return new Reply(200, obj("PopoverForm", "title", "Title", "inputs", arr(obj("KeyboardInput", "id", "title", "hint", "Title"))));
            }
            JsonObject teams = drafts.remove(user.id);
            Ticker t = createTicker(user, List.of(p.substring(7)));
            t.title = str(in, "title");
            t.home = str(teams, "home");
            t.away = str(teams, "away");
            return new Reply(200, obj("TickerRef", "tickerId", t.id));
        }
        boolean screen = p.equals("reporter/home") || p.startsWith("reporter/list/") || p.startsWith("ticker/");
        if (screen && post) {
            // An interaction; only creating a ticker from home changes anything.
            User user = loggedIn(r);
            JsonObject in = body(r);
            if (p.equals("reporter/home") && "action".equals(str(in, "event")) && "create_ticker".equals(str(in, "element"))) {
                createTicker(user, param(r.query, "sportstypes"));
            }
        }
        if (screen && (get || post)) return new Reply(200, screen(r));
        throw new Status(404, "No such path: " + r.method + " /" + p);
    }

    private static JsonObject login(Request r) {
        String name = str(body(r), "name");
        for (User u : data.users) {
            if (!u.name.equalsIgnoreCase(name)) continue;
            String token = UUID.randomUUID().toString();
            logins.put(token, u);
            return obj(null, "id", u.id, "name", u.name, "token", token);
        }
        throw new Status(401, "Unknown user " + name);
    }

    private static JsonObject screen(Request r) {
        if (r.path.equals("reporter/home")) return home(loggedIn(r), param(r.query, "sportstypes"));
        if (r.path.startsWith("reporter/list/")) {
            User user = loggedIn(r);
            TickerList list = found(find(data.lists, r.path.substring(14)), r.path);
            return obj("Screen", "title", list.title,
                    "items", tickerRows(new JsonArray(), t -> t.user.equals(user.id) && t.sportstype.equals(list.sportstype)));
        }
        Ticker t = found(find(data.tickers, r.path.substring(7)), r.path);
        List<String> page = param(r.query, "page");
        return tickerScreen(t, page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page.get(0))), r.user);
    }

    private static JsonObject home(User user, List<String> sports) {
        String message = "Create a new " + newTickerSport(sports).title + " ticker?";
        JsonObject confirm = obj("Dialog", "title", "New ticker", "message", message,
                "okButtonTitle", "Create", "cancelButtonTitle", "Cancel");
        JsonArray rows = arr(obj("ButtonRow", "id", "create", "title", "New ticker",
                "ref", obj("RubikActionRef", "action", obj("RubikAction", "id", "create_ticker", "confirm", confirm))));
        tickerRows(rows, t -> t.user.equals(user.id) && (sports.isEmpty() || sports.contains(t.sportstype)));
        JsonObject share = obj("ShareAction", "share", obj("ShareData", "title", "Tickers by " + user.name, "url", user.page));
        return obj("Screen", "title", "Home", "menu", menu(user), "items", rows,
                "actions", arr(obj("RefMenuAction", "title", "Share", "icon", "share",
                        "ref", obj("ActionRef", "action", share))));
    }

    private static JsonObject menu(User user) {
        JsonObject header = obj("MenuHeader", "title", user.name, "subtitle", count(tickersOf(user), "ticker"),
                "image", obj("Image", "imageUrl", "http://localhost:" + port + "/" + user.image));
        JsonArray items = new JsonArray();
        for (TickerList l : data.lists) {
            JsonObject ref = obj("ReporterTickerListRef", "id", l.id, "title", l.title);
            items.add(obj("RefMenuAction", "title", l.title, "icon", l.icon, "ref", ref));
        }
        items.add(obj("RefMenuAction", "title", "New ticker", "icon", "create", "ref", obj("CreateTickerRef", "title", "New ticker")));
        items.add(obj("RefMenuAction", "title", "Support", "icon", "support",
                "ref", obj("SupportPageRef", "url", "http://localhost:" + port + "/support", "isInternal", true, "title", "Support")));
        items.add(obj("LogoutAction", "title", "Logout", "icon", "logout"));
        return obj("Menu", "header", header, "items", items);
    }

    /** Adds a row per ticker that passes, or an empty message when none does. */
    private static JsonArray tickerRows(JsonArray rows, Predicate<Ticker> which) {
        int before = rows.size();
        for (Ticker t : data.tickers) {
            if (!which.test(t)) continue;
            String text = t.home + " \u2013 " + t.away + " " + t.score;
            rows.add(obj("TextRow", "id", "ticker-" + t.id, "title", t.title, "text", text,
                    "ref", obj("TickerRef", "tickerId", t.id)));
        }
        if (rows.size() == before) rows.add(obj("EmptyMessageRow", "id", "empty", "message", "No tickers yet"));
        return rows;
    }

    /** Page 1 is the whole screen, with the buttons that write for the ticker's reporter; later pages carry only their event rows. */
    private static JsonObject tickerScreen(Ticker t, int page, User user) {
        JsonArray items = page == 1 ? arr(info(t)) : new JsonArray();
        if (page == 1) for (Media m : t.media) items.add(obj("TextRow", "id", "media-" + m.id, "title", m.caption, "text", "Picture",
                "ref", obj("ReporterMediaSlideshowRef", "refid", t.id, "reftype", "ticker", "mediaId", m.id)));
        if (page == 1 && user != null && user.id.equals(t.user)) {
            JsonObject confirm = obj("Dialog", "title", "Delete event", "message", "Delete the newest event?",
                    "okButtonTitle", "Delete", "cancelButtonTitle", "Cancel");
            items.add(obj("ButtonRow", "id", "new-event", "title", "New event",
                    "ref", obj("ActionRef", "action", obj("RubikAction", "id", "new_event"))));
            items.add(obj("ButtonRow", "id", "delete-event", "title", "Delete newest event",
                    "ref", obj("ActionRef", "action", obj("RubikAction", "id", "delete_event", "confirm", confirm))));
        }
        int n = t.events.size(), from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(n, from + PAGE_SIZE); i++) {
            int k = n - 1 - i; // newest first
            Event e = t.events.get(k);
            items.add(obj("TextRow", "id", "event-" + e.id, "_sort", String.format("%04d", k), "title", e.time, "text", e.text));
        }
        if (from + PAGE_SIZE < n) {
            items.add(obj("LoadMoreRow", "id", "more-" + (page + 1), "title", "Load more",
                    "action", obj("GetAction", "url", "ticker/" + t.id + "?page=" + (page + 1))));
        }
        if (page > 1) return obj("TickerShowScreen", "items", items);
        JsonObject share = obj("ShareAction", "share", obj("ShareData", "title", t.title, "url", "https://example.org/ticker/" + t.id));
        return obj("TickerShowScreen", "title", t.title, "scoreboard", scoreboard(t), "items", items,
                "inputs", arr(obj("PullToRefreshInput", "id", "ptr")),
                "actions", arr(obj("RefreshAction", "url", "ticker/" + t.id),
                        obj("TrackAction", "event", obj("TickerLoadEvent", "tickerId", t.id, "loadtype", "Init")),
                        obj("RefMenuAction", "title", "Share", "icon", "share", "ref", obj("ActionRef", "action", share)),
                        obj("FollowAction", "title", "Follow", "url", "follow/ticker/" + t.id),
                        obj("RefMenuAction", "title", "Comments", "ref", obj("CommentsRef", "tickerId", t.id))));
    }

    /** The reporter's writing: the form for a new event, the event sent with it, deleting the newest event. */
    private static JsonObject tickerInteraction(Request r, Ticker t) {
        JsonObject in = body(r);
        String done = str(in, "event") + " " + str(in, "element");
        if (done.equals("submit ptr")) return tickerScreen(t, 1, r.user);
        if (!loggedIn(r).id.equals(t.user)) throw new Status(403, "Only the ticker's reporter writes for it");
        if (done.equals("action new_event")) {
            return obj("PopoverForm", "title", "New event", "inputs", arr(obj("KeyboardInput", "id", "time", "hint", "Time"),
                    obj("KeyboardInput", "id", "text", "hint", "Text")));
        } else if (done.equals("submit form")) {
            Event e = new Event();
            e.id = "w" + ++written;
            e.time = str(in, "time");
            e.text = found(str(in, "text"), r.path);
            t.events.add(e);
        } else if (done.equals("action delete_event") && !t.events.isEmpty()) {
            t.events.remove(t.events.size() - 1);
        }
        return tickerScreen(t, 1, r.user);
    }

    /** The comments, newest first, each with `_sort` by age; the input to write one and the action to add a photo. */
    private static JsonObject commentsScreen(Ticker t, User user) {
        JsonArray items = new JsonArray();
        for (int i = t.comments.size() - 1; i >= 0; i--) {
            Comment c = t.comments.get(i);
            User writer = found(find(data.users, c.user), c.user);
            items.add(obj("CommentRow", "id", "comment-" + c.id, "_sort", String.format("%04d", i), "userId", writer.id,
                    "userName", writer.name, "text", c.text,
                    "image", c.image == null ? null : obj("Image", "imageUrl", "http://localhost:" + port + "/upload/" + c.image)));
        }
        if (items.size() == 0) items.add(obj("EmptyMessageRow", "id", "empty", "message", "No comments yet"));
        return obj("Screen", "title", "Comments", "items", items,
                "inputs", arr(obj("KeyboardInput", "id", "comment", "hint", "Write a comment")),
                "actions", arr(obj("RefMenuAction", "title", "Add photo", "icon", "camera",
                        "ref", obj("ActionRef", "action", obj("RubikAction", "id", "add_media")))));
    }

    /** A comment sent from the input, the photo session asked for, a comment with an uploaded photo. */
    private static JsonObject commentInteraction(Request r, Ticker t) {
        User user = loggedIn(r);
        JsonObject in = body(r);
        String done = str(in, "event") + " " + str(in, "element");
        if (done.equals("action add_media")) {
            return obj("MediaSelect", "id", "add_media", "initialMediaType", "i", "allowedMediaTypes", arr(new JsonPrimitive("i")));
        }
        Comment c = new Comment();
        c.id = "w" + ++written;
        c.user = user.id;
        if (done.equals("submit comment")) {
            c.text = found(str(in, "text"), r.path);
        } else if (done.equals("media add_media")) {
            c.image = found(str(in, "media"), r.path);
            found(uploads.get(c.image), "upload/" + c.image);
        } else {
            throw new Status(400, "Unknown interaction " + done);
        }
        t.comments.add(c);
        return commentsScreen(t, user);
    }

    private static JsonObject scoreboard(Ticker t) {
        return obj("Scoreboard", "homeTeam", t.home, "awayTeam", t.away, "score", t.score);
    }

    private static JsonObject info(Ticker t) {
        int fans = follows.getOrDefault(t.id, Collections.emptySet()).size();
        return obj("TextRow", "id", "info", "title", t.title, "text", count(fans, "follower"));
    }

    private static Ticker createTicker(User user, List<String> sports) {
        Ticker t = new Ticker();
        int n = data.tickers.size() + 1;
        while (find(data.tickers, "t" + n) != null) n++;
        t.id = "t" + n;
        t.title = "New ticker " + (tickersOf(user) + 1);
        t.user = user.id;
        t.sportstype = newTickerSport(sports).id;
        t.home = "Home";
        t.away = "Away";
        t.score = "0:0";
        data.tickers.add(t);
        return t;
    }

    private static int tickersOf(User user) {
        int n = 0;
        for (Ticker t : data.tickers) if (t.user.equals(user.id)) n++;
        return n;
    }

    /** The first writable sportstype of the given ones, else of the data. */
    private static Sport newTickerSport(List<String> sports) {
        for (String id : sports) {
            Sport s = find(data.sportstypes, id);
            if (s != null && s.writable) return s;
        }
        for (Sport s : data.sportstypes) if (s.writable) return s;
        throw new IllegalStateException("No writable sportstype in the data");
    }

    private static User loggedIn(Request r) {
        if (r.user == null) throw new Status(401, "Login required");
        return r.user;
    }

    private static <T extends Item> T find(List<T> items, String id) {
        for (T item : items) if (item.id.equals(id)) return item;
        return null;
    }

    private static <T> T found(T item, String path) {
        if (item == null) throw new Status(404, "Nothing at /" + path);
        return item;
    }

    /** The values of a query parameter, split at commas. */
    private static List<String> param(String query, String name) {
        List<String> values = new ArrayList<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (!pair.startsWith(name + "=")) continue;
            for (String v : pair.substring(name.length() + 1).split(",")) if (!v.isEmpty()) values.add(v);
        }
        return values;
    }

    /** The request body as a JSON object; an empty body reads as {}. */
    private static JsonObject body(Request r) {
        if (r.body.length == 0) return new JsonObject();
        JsonElement e = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
        if (!e.isJsonObject()) throw new JsonParseException("Expected a JSON object");
        return e.getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e instanceof JsonPrimitive ? e.getAsString() : null;
    }

    private static String count(int n, String noun) {
        return n + " " + noun + (n == 1 ? "" : "s");
    }

    /** An object with `_type` (unless null) and then key/value pairs: strings, booleans or JSON. */
    private static JsonObject obj(String type, Object... pairs) {
        JsonObject o = new JsonObject();
        if (type != null) o.addProperty("_type", type);
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) o.add((String) pairs[i], (JsonElement) value);
            else if (value instanceof Boolean) o.addProperty((String) pairs[i], (Boolean) value);
            else if (value != null) o.addProperty((String) pairs[i], value.toString());
        }
        return o;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement item : items) a.add(item);
        return a;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
