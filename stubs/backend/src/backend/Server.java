// Stand-in for the app's own server, which can't be had: answers the routes of app.api.ApiService
// (POST /api/<name>, params as JSON in query "p", the user named by its "token") on 127.0.0.1.
// Its state lives in memory, seeded from stubs/backend/seed.json; every reply is worked out from
// that state and the request. A route is one entry of `routes`; later routes are added the same way.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Server {

    /** One route: returns the reply's data, or throws a Refusal carrying the reply's code. */
    public interface Route {
        Object handle(Call c) throws Refusal;
    }

    public static class Refusal extends Exception {
        final int code;
        /** The reply's data with the refusal; null for most. */
        final Object data;

        public Refusal(int code) {
            this(code, null);
        }

        public Refusal(int code, Object data) {
            super("code " + code);
            this.code = code;
            this.data = data;
        }
    }

    /** A request: its route, its params and its raw body (of the RequestBody and multipart routes). */
    public class Call {
        public final String route;
        public final JsonObject p;
        public final byte[] body;

        Call(String route, JsonObject p, byte[] body) {
            this.route = route;
            this.p = p;
            this.body = body;
        }

        public String s(String key) {
            JsonElement e = p.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /** The user whose token the request carries, or null when there is none or it is unknown. */
        public User userOrNull() {
            return s("token") == null ? null : byToken.get(s("token"));
        }

        /** The user whose token the request carries; -1005 when there is none or it is unknown. */
        public User user() throws Refusal {
            User u = userOrNull();
            if (u == null) throw new Refusal(-1005);
            return u;
        }
    }

    /** The key of a per-user count that starts anew each UTC day. */
    static String todayKey(User u, Object kind) {
        return u.id + "/" + kind + "/" + java.time.LocalDate.now(java.time.ZoneOffset.UTC);
    }

    public static class User {
        public String id, name, avatar, country, deviceId, thirdUid, token, firebaseToken, timeZone;
        public int points, tokens;
        public final Set<String> closedInterstitials = new HashSet<>(), clickedInterstitials = new HashSet<>();
        public final Map<String, Integer> startPageClicks = new HashMap<>();
        /** The first exchange and first invite exchange to announce; null until there is one. */
        public Object firstExchange, firstInviteExchange;
        public int bannerPointsToday;
        /** When the user registered: the inviter-binding and cash-prize windows run from here. */
        public long created = System.currentTimeMillis();
        public final ReportRoutes.Reports reports = new ReportRoutes.Reports();
        /** The id of the user whose invite code this user bound; null when none. */
        public String inviter;
        /** The user's points history: every route that credits or spends points or tokens writes it
         * through book, and the history pages read it. */
        public final List<Entry> ledger = new ArrayList<>();
        /** The phone bound by an SMS code (with its area code) and the PayPal account bound; null until bound. */
        public String phone, area, payPalEmail, payPalFirstName, payPalLastName;
        /** The user's exchanges, oldest first, each a map made by ExchangeRoutes (id, good_id, title, amount, account,
         * points, tokens, status 1 processing, 2 done or 4 rejected, time, settled_time, reason); the ref of its ledger entries. */
        public final List<Object> exchanges = new ArrayList<>();

        /** The sum of the points of the ledger's lines of that kind. */
        public int earned(String kind) {
            int sum = 0;
            for (Entry e : ledger) if (kind.equals(e.kind)) sum += e.points;
            return sum;
        }

        /** Credits (or, with negative amounts, spends) points and tokens and writes the line for it. */
        public Entry book(String kind, String title, int points, int tokens) {
            this.points += points;
            this.tokens += tokens;
            Entry e = new Entry(kind, title, points, tokens);
            ledger.add(e);
            return e;
        }
    }

    /** One line of a user's points history. kind: "task", "invite", "activity" (check-in, bets, quiz,
     * scratch cards), "game", "exchange", "withdraw" or "other"; ref is the record it belongs to, if any. */
    public static class Entry {
        public final String kind, title;
        public final int points, tokens;
        public final long time = System.currentTimeMillis();
        public Object ref;

        Entry(String kind, String title, int points, int tokens) {
            this.kind = kind;
            this.title = title;
            this.points = points;
            this.tokens = tokens;
        }
    }

    public final Map<String, Route> routes = new HashMap<>();
    public final JsonObject seed;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, User> byToken = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    final SecureRandom random = new SecureRandom();
    private int nextUserId;
    private HttpServer http;

    public Server(JsonObject seed) {
        this.seed = seed;
        nextUserId = seed.get("first_user_id").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("device_id") == null ? null : o.get("device_id").getAsString(),
                    o.get("third_uid") == null ? null : o.get("third_uid").getAsString(),
                    o.get("name").getAsString(), null);
            u.points = o.get("points").getAsInt();
            u.tokens = o.get("tokens").getAsInt();
            if (o.has("registered_hours_ago")) u.created -= o.get("registered_hours_ago").getAsLong() * 3_600_000;
            if (o.has("token")) {
                u.token = o.get("token").getAsString();
                byToken.put(u.token, u);
            }
        }
        LoginRoutes.register(this);
        HomeRoutes.register(this);
        TaskRoutes tasks = TaskRoutes.register(this);
        FeedbackRoutes.register(this);
        ReportRoutes.register(this);
        TaskTabRoutes.register(this, tasks);
        AccountRoutes.register(this);
        GameRoutes.register(this);
        InviteRoutes.register(this);
        ActivityRoutes.register(this, ActivityTabRoutes.register(this));
        ExchangeTabRoutes.register(this);
        ExchangeRoutes.register(this);
        NoticeRoutes.register(this);
        GiftCodeRoutes.register(this);
        LeaderboardRoutes.register(this);
        HistoryRoutes.register(this);
        VisitRoutes.register(this);
        EllatiaRoutes.register(this);
    }

    public JsonObject config() {
        return seed.getAsJsonObject("config");
    }

    public User newUser(String deviceId, String thirdUid, String name, String avatar) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.deviceId = deviceId;
        u.thirdUid = thirdUid;
        u.name = name != null ? name : "User" + u.id;
        u.avatar = avatar;
        u.country = config().get("country").getAsString();
        JsonObject start = seed.getAsJsonObject("new_user");
        u.points = start.get("points").getAsInt();
        u.tokens = start.get("tokens").getAsInt();
        users.put(u.id, u);
        return u;
    }

    /** Gives the user a new token; the one it held before stops working. */
    public String issueToken(User u) {
        if (u.token != null) byToken.remove(u.token);
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        u.token = sb.toString();
        byToken.put(u.token, u);
        return u.token;
    }

    public User find(String field, String value) {
        if (value == null) return null;
        for (User u : users.values()) {
            if (value.equals("device".equals(field) ? u.deviceId : u.thirdUid)) return u;
        }
        return null;
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String route = path.startsWith("/api/") ? path.substring(5) : path;
        JsonObject p = new JsonObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                if (kv.startsWith("p=")) {
                    JsonElement e = JsonParser.parseString(URLDecoder.decode(kv.substring(2), StandardCharsets.UTF_8));
                    if (e.isJsonObject()) p = e.getAsJsonObject();
                }
            }
        }
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (this) {
            Route r = routes.get(route);
            try {
                if (r == null) throw new Refusal(-1);
                Object data = r.handle(new Call(route, p, body));
                reply.put("code", 0);
                reply.put("data", data);
            } catch (Refusal refusal) {
                reply.put("code", refusal.code);
                reply.put("data", refusal.data);
            }
            // One line per request (target/server.log under ./run): the route and its reply code.
            System.out.println(route + " " + reply.get("code"));
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port), seeded from seed.json. */
    public static Server start(int port) throws IOException {
        Path seedFile = Paths.get(System.getProperty("duit.seed", "stubs/backend/seed.json"));
        Server s = new Server(JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject());
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", ex -> {
            try {
                s.serve(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                ex.sendResponseHeaders(500, -1);
            } finally {
                ex.close();
            }
        });
        s.http.createContext("/files/", FeedbackRoutes::file);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend listening on " + s.port());
    }
}
