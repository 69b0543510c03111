// Part of the server stand-in (see Server): the activity tab - its entries, the entry video, a
// promotion's link and the game banners. Entries come from seed.json "activity" "entries": one with
// "daily" counts what the user has left of it today (UTC; a video is used when reportVideoWatched reports it),
// the games entry (type 4) counts the game banners that are not locked, a promotion (type 6) is
// always open. Game banners: "activity" "game_banners".
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Server.map;

class ActivityTabRoutes {
    static final int VIDEO = 2, GAMES = 4;

    final Server s;
    final Map<String, Integer> usedToday = new HashMap<>(); // user id + "/" + entry type + "/" + day

    ActivityTabRoutes(Server s) {
        this.s = s;
    }

    static ActivityTabRoutes register(Server s) {
        ActivityTabRoutes t = new ActivityTabRoutes(s);
        s.routes.put("getEntries", c -> {
            Server.User u = c.user();
            List<Object> entries = new ArrayList<>();
            for (JsonElement e : t.activity().getAsJsonArray("entries")) {
                JsonObject o = e.getAsJsonObject();
                entries.add(map("entry_type", o.get("entry_type"), "count", t.count(u, o), "image", o.get("image"),
                        "promotion_id", o.has("promotion_id") ? o.get("promotion_id") : 0));
            }
            return map("entries", entries, "ellatia_image", t.activity().get("ellatia_image"));
        });
        // A video to watch while the video entry has some of its daily count left; none is left: refused.
        s.routes.put("getVideoEntry", c -> {
            Server.User u = c.user();
            JsonObject video = t.entry(VIDEO);
            if (video == null || t.count(u, video) <= 0) throw new Server.Refusal(-1);
            int next = t.usedToday.getOrDefault(Server.todayKey(u, VIDEO), 0) + 1;
            return map("rewarded_video_data", map("click_id", u.id + "-" + LocalDate.now(ZoneOffset.UTC) + "-" + next,
                    "placement_id", video.get("placement_id"), "app_key", video.get("app_key"),
                    "reach_daily_limit", t.count(u, video) <= 1 ? 1 : 0));
        });
        // The app reports a rewarded video it has watched (after the ad's onUserRewarded): it uses one of
        // the video entry's daily count.
        s.routes.put("reportVideoWatched", c -> {
            t.usedToday.merge(Server.todayKey(c.user(), VIDEO), 1, Integer::sum);
            return null;
        });
        s.routes.put("getPromotion", c -> {
            c.user();
            for (JsonElement e : t.activity().getAsJsonArray("entries")) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("promotion_id") || !o.get("promotion_id").getAsString().equals(c.s("promotion_id"))) continue;
                return map("action", o.get("promotion_id"), "link", o.get("link"),
                        "open_third_party_browser", o.get("open_third_party_browser"),
                        "experience_seconds", o.get("experience_seconds"), "check_seconds", o.get("check_seconds"));
            }
            throw new Server.Refusal(-1);
        });
        s.routes.put("getBannerList", c -> {
            c.user();
            return map("banner_list", t.activity().getAsJsonArray("game_banners"));
        });
        return t;
    }

    JsonObject activity() {
        return s.seed.getAsJsonObject("activity");
    }

    JsonObject entry(int type) {
        for (JsonElement e : activity().getAsJsonArray("entries")) {
            if (e.getAsJsonObject().get("entry_type").getAsInt() == type) return e.getAsJsonObject();
        }
        return null;
    }

    int count(Server.User u, JsonObject entry) {
        int type = entry.get("entry_type").getAsInt();
        if (entry.has("daily")) return Math.max(0, entry.get("daily").getAsInt() - usedToday.getOrDefault(Server.todayKey(u, type), 0));
        if (type != GAMES) return 1;
        int open = 0;
        for (JsonElement e : activity().getAsJsonArray("game_banners")) {
            if (e.getAsJsonObject().getAsJsonObject("status").get("value").getAsInt() != 1) open++;
        }
        return open;
    }
}
