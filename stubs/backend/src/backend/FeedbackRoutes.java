// Part of the server stand-in (see Server): the feedback of each user - the categories and the Q&A
// list from the seed, new feedback with its uploaded screenshots (multipart parts named "file"),
// the history, one feedback, and the replies with their unread marks (also in the user's info). Support's reply (the seed's
// text) comes to a feedback once it is reply_after_seconds old. The screenshots are served at
// /files/<name>.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static backend.Server.map;

class FeedbackRoutes {
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    static class Feedback {
        long id, created;
        int category;
        String content, reply;
        boolean read = true;
        final List<String> files = new ArrayList<>();
    }

    private final Map<String, List<Feedback>> byUser = new HashMap<>();
    private long nextId = 1;

    static void register(Server s) {
        FeedbackRoutes f = new FeedbackRoutes();
        JsonObject seed = s.seed.getAsJsonObject("feedback");

        s.routes.put("getFeedbackCategories", c -> {
            c.user();
            return seed.getAsJsonArray("categories");
        });

        s.routes.put("getQaList", c -> {
            c.user();
            if (seed.getAsJsonArray("qa").isEmpty()) throw new Server.Refusal(-6001);
            return map("data", seed.getAsJsonArray("qa"));
        });

        s.routes.put("replyFeedback", c -> {
            Server.User u = c.user();
            String content = c.s("content");
            List<Multipart> parts = Multipart.parse(c.body);
            parts.removeIf(p -> !"file".equals(p.name));
            if (content == null || content.trim().isEmpty() || content.trim().length() > 500 || parts.size() > 3) {
                throw new Server.Refusal(-7001);
            }
            Feedback fb = new Feedback();
            fb.id = f.nextId++;
            fb.created = System.currentTimeMillis();
            fb.category = Integer.parseInt(c.s("category_id"));
            fb.content = content;
            for (Multipart p : parts) {
                String name = UUID.randomUUID() + "-" + p.fileName;
                files.put(name, p.data);
                fb.files.add("http://127.0.0.1:" + s.port() + "/files/" + name);
            }
            f.list(u).add(0, fb);
            return null;
        });

        s.routes.put("getFeedbackList", c -> {
            long offset = c.s("offset") == null ? Long.MAX_VALUE : Long.parseLong(c.s("offset"));
            int limit = Integer.parseInt(c.s("limit"));
            List<Object> page = new ArrayList<>();
            for (Feedback fb : f.list(c.user())) {
                if (fb.id < offset && page.size() < limit) page.add(f.json(s, fb));
            }
            return map("list", page);
        });

        s.routes.put("getFeedbackDetail", c -> f.json(s, f.find(c.user(), c.s("id"))));

        // The user's info tells how many replies are unread.
        Server.Route info = s.routes.get("getUserInfo");
        s.routes.put("getUserInfo", c -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) info.handle(c);
            int unread = 0;
            for (Feedback fb : f.list(c.user())) {
                f.json(s, fb);
                if (!fb.read) unread++;
            }
            m.put("feedback_unread", unread);
            return m;
        });

        // With an id one feedback's reply is marked read, without one every reply of the user.
        s.routes.put("markFeedbackRead", c -> {
            if (c.s("id") != null) {
                f.find(c.user(), c.s("id")).read = true;
            } else {
                for (Feedback fb : f.list(c.user())) fb.read = true;
            }
            return null;
        });
    }

    private List<Feedback> list(Server.User u) {
        return byUser.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    private Feedback find(Server.User u, String id) throws Server.Refusal {
        for (Feedback fb : list(u)) {
            if (String.valueOf(fb.id).equals(id)) return fb;
        }
        throw new Server.Refusal(-7002);
    }

    private Object json(Server s, Feedback fb) {
        JsonObject seed = s.seed.getAsJsonObject("feedback");
        if (fb.reply == null && System.currentTimeMillis() - fb.created >= seed.get("reply_after_seconds").getAsLong() * 1000) {
            fb.reply = seed.get("reply").getAsString();
            fb.read = false;
        }
        String title = null;
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("value").getAsInt() == fb.category) title = e.getAsJsonObject().get("name").getAsString();
        }
        Date created = new Date(fb.created);
        return map("id", fb.id, "title", title, "date", new SimpleDateFormat("yyyy-MM-dd").format(created),
                "action", null, "is_read", fb.read ? 1 : 0,
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(created), "description", fb.content,
                "screenshot", fb.files, "reply", fb.reply);
    }

    /** Serves an uploaded file at /files/<name>. */
    static void file(HttpExchange ex) throws IOException {
        byte[] data = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
        ex.close();
    }
}
