// Part of the server stand-in (see Server): the notices of seed.json "notices", each with the asking
// user's read state, and marking one read for that user.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static backend.Server.map;

class NoticeRoutes {
    /** "user id/notice id" of each notice a user has opened. */
    private final Set<String> read = new HashSet<>();

    static void register(Server s) {
        NoticeRoutes n = new NoticeRoutes();
        // Paged by limit and offset when asked (all otherwise); -6001 when the page holds none.
        s.routes.put("getNoticeList", c -> {
            Server.User u = c.user();
            List<JsonElement> all = new ArrayList<>();
            s.seed.getAsJsonArray("notices").forEach(all::add);
            int offset = c.s("offset") == null ? 0 : Integer.parseInt(c.s("offset"));
            int limit = c.s("limit") == null ? all.size() : Integer.parseInt(c.s("limit"));
            if (offset < 0 || limit < 0) throw new Server.Refusal(-1);
            List<Object> items = new ArrayList<>();
            for (JsonElement e : all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit))) {
                JsonObject o = e.getAsJsonObject();
                items.add(map("id", o.get("id"), "title", o.get("title"), "content", o.get("content"),
                        "date", o.get("date"), "image_path", o.get("image_path"),
                        "read", n.read.contains(u.id + "/" + o.get("id").getAsString())));
            }
            if (items.isEmpty()) throw new Server.Refusal(-6001);
            return map("items", items);
        });

        s.routes.put("markNoticeRead", c -> {
            Server.User u = c.user();
            for (JsonElement e : s.seed.getAsJsonArray("notices")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(c.s("id"))) {
                    n.read.add(u.id + "/" + c.s("id"));
                    return null;
                }
            }
            throw new Server.Refusal(-1);
        });
    }
}
