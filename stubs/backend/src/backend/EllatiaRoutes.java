// Part of the server stand-in (see Server): the short dramas ("ellatia") of the activity tab's relax
// zone - the series list, an episode's detail, its unlock and the playing heartbeat. Series come from
// seed.json "ellatia" "series", each with its episodes; an episode whose "point" and "token" are 0 is
// free, any other is locked until the user unlocks it for those points (or, when it names no points,
// tokens). The heartbeat keeps the user's position (ms) per episode, which the detail returns; the
// last episode a user played is the list's "history" and the episode its series opens at.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Server.map;

class EllatiaRoutes {

    final Server s;
    final Set<String> unlocked = new HashSet<>(); // user id + "/" + pvid + "/" + sid
    final Map<String, Long> progress = new HashMap<>(); // user id + "/" + pvid + "/" + sid -> ms
    final Map<String, Integer> lastSid = new HashMap<>(); // user id + "/" + pvid -> episode last played
    final Map<String, Integer> lastPvid = new HashMap<>(); // user id -> series last played

    EllatiaRoutes(Server s) {
        this.s = s;
    }

    static void register(Server s) {
        EllatiaRoutes t = new EllatiaRoutes(s);
        s.routes.put("getEllatiaList", c -> {
            Server.User u = c.user();
            List<JsonObject> series = t.series();
            int limit = Integer.parseInt(c.s("limit")), page = Integer.parseInt(c.s("page"));
            int from = Math.min(series.size(), Math.max(0, page - 1) * limit), to = Math.min(series.size(), from + limit);
            List<Object> list = new ArrayList<>();
            for (JsonObject o : series.subList(from, to)) list.add(t.entry(u, o));
            Integer last = t.lastPvid.get(u.id);
            return map("list", list, "history", last == null ? null : t.entry(u, t.series(String.valueOf(last))));
        });
        s.routes.put("getEllatiaDetail", c -> {
            Server.User u = c.user();
            JsonObject e = t.episode(c.s("pvid"), c.s("sid"));
            boolean open = t.open(u, c.s("pvid"), e);
            return map("pvid", Integer.parseInt(c.s("pvid")), "sid", e.get("sid").getAsInt(),
                    "m3u8", open ? e.get("m3u8").getAsString() : null,
                    "progress", t.progress.getOrDefault(t.key(u, c.s("pvid"), c.s("sid")), 0L), "unlock", open,
                    "preview_image", t.series(c.s("pvid")).get("preview_image"),
                    "point", open ? 0 : TaskRoutes.num(e, "point"), "token", open ? 0 : TaskRoutes.num(e, "token"),
                    "reward_video", false);
        });
        // Pays the episode's points (or tokens); a balance short of them is refused and nothing is spent.
        s.routes.put("unlockEllatia", c -> {
            Server.User u = c.user();
            JsonObject e = t.episode(c.s("pvid"), c.s("sid"));
            if (t.open(u, c.s("pvid"), e)) return null;
            int point = TaskRoutes.num(e, "point"), token = point > 0 ? 0 : TaskRoutes.num(e, "token");
            if (u.points < point || u.tokens < token) throw new Server.Refusal(-1);
            u.book("activity", t.series(c.s("pvid")).get("name").getAsString() + " episode " + c.s("sid") + " unlocked", -point, -token);
            t.unlocked.add(t.key(u, c.s("pvid"), c.s("sid")));
            return null;
        });
        // progress: the player's position in ms; a locked episode has none.
        s.routes.put("sendEllatiaHeartbeat", c -> {
            Server.User u = c.user();
            JsonObject e = t.episode(c.s("pvid"), c.s("sid"));
            if (!t.open(u, c.s("pvid"), e)) throw new Server.Refusal(-1);
            t.progress.put(t.key(u, c.s("pvid"), c.s("sid")), Math.max(0, Long.parseLong(c.s("progress"))));
            t.lastSid.put(u.id + "/" + c.s("pvid"), e.get("sid").getAsInt());
            t.lastPvid.put(u.id, Integer.parseInt(c.s("pvid")));
            return null;
        });
    }

    List<JsonObject> series() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonObject("ellatia").getAsJsonArray("series")) list.add(e.getAsJsonObject());
        return list;
    }

    JsonObject series(String pvid) throws Server.Refusal {
        for (JsonObject o : series()) if (o.get("pvid").getAsString().equals(pvid)) return o;
        throw new Server.Refusal(-1);
    }

    JsonObject episode(String pvid, String sid) throws Server.Refusal {
        for (JsonElement e : series(pvid).getAsJsonArray("episodes")) {
            if (e.getAsJsonObject().get("sid").getAsString().equals(sid)) return e.getAsJsonObject();
        }
        throw new Server.Refusal(-1);
    }

    String key(Server.User u, String pvid, String sid) {
        return u.id + "/" + pvid + "/" + sid;
    }

    boolean open(Server.User u, String pvid, JsonObject episode) {
        return TaskRoutes.num(episode, "point") <= 0 && TaskRoutes.num(episode, "token") <= 0
                || unlocked.contains(key(u, pvid, episode.get("sid").getAsString()));
    }

    /** A series as the list shows it: sid is the episode it opens at (the last played, else the first). */
    Map<String, Object> entry(Server.User u, JsonObject o) {
        return map("pvid", o.get("pvid").getAsInt(), "preview_image", o.get("preview_image"), "name", o.get("name"),
                "sid", lastSid.getOrDefault(u.id + "/" + o.get("pvid").getAsString(), 1),
                "max_sid", o.getAsJsonArray("episodes").size());
    }
}
