// Part of the server stand-in (see Server): what a rewarded visit pays - the app's visit page claims
// it through getH5GameExperience once the visit's experience time is counted, naming the visit's id
// and its source (0 float banner or game banner, 3 click-earn, 4 promotion; the game centre's own id is
// GameRoutes'). The float banner (seed.json "float_banner") pays point_per_minute for each minute of
// its experience_seconds while the user's banner points today stay under its daily_limit; a game
// banner ("activity" "game_banners", not locked) pays its task_info reward_amount reward_count times
// a day, and counts into the banner points too; a promotion pays what "visit_rewards" "promotions"
// names for it, daily_limit times a day; a click-earn link ("click_earn") its item's points, daily_limit
// times a day. Past a limit a visit pays nothing. Days are UTC.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;

import static backend.Server.map;

class VisitRoutes {

    final Server s;
    final Map<String, Integer> claims = new HashMap<>(); // Server.todayKey(user, kind + id) -> visits paid
    final Map<String, LocalDate> bannerDay = new HashMap<>(); // user id -> day of bannerPointsToday

    VisitRoutes(Server s) {
        this.s = s;
    }

    static void register(Server s) {
        VisitRoutes t = new VisitRoutes(s);
        // The game centre's own id stays GameRoutes' experience; any other id is a visit's.
        Server.Route experience = s.routes.get("getH5GameExperience");
        s.routes.put("getH5GameExperience", c -> s.seed.getAsJsonObject("game_center").get("id").getAsString().equals(c.s("banner_id"))
                ? experience.handle(c) : t.pay(c));
        // The float banner's reach_daily_limit counts today's banner points: a new day starts at 0.
        Server.Route floatBanner = s.routes.get("getFloatBanner");
        s.routes.put("getFloatBanner", c -> {
            t.today(c.user());
            return floatBanner.handle(c);
        });
        // A game banner the user has had all its rewards of today no longer offers one (task_info status 1).
        Server.Route banners = s.routes.get("getBannerList");
        s.routes.put("getBannerList", c -> {
            Server.User u = c.user();
            JsonObject reply = new Gson().toJsonTree(banners.handle(c)).getAsJsonObject();
            for (JsonElement e : reply.getAsJsonArray("banner_list")) {
                JsonObject b = e.getAsJsonObject();
                if (b.has("task_info") && t.paid(u, "banner" + b.get("id").getAsString()) >= TaskRoutes.num(b.getAsJsonObject("task_info"), "reward_count")) {
                    b.getAsJsonObject("task_info").addProperty("status", 1);
                }
            }
            return reply;
        });
    }

    /** Pays the visit the call names (banner_id, source); -1 when it names no rewarded visit. */
    Object pay(Server.Call c) throws Server.Refusal {
        Server.User u = c.user();
        String id = c.s("banner_id"), source = c.s("source");
        today(u);
        JsonObject f = s.seed.getAsJsonObject("float_banner");
        if ("0".equals(source) && f.get("id").getAsString().equals(id)) {
            int limit = f.get("daily_limit").getAsInt();
            int points = Math.min(limit - u.bannerPointsToday, f.get("point_per_minute").getAsInt() * f.get("experience_seconds").getAsInt() / 60);
            return reply(u, "Float banner visit", Math.max(0, points), true, u.bannerPointsToday + Math.max(0, points) >= limit);
        }
        if ("0".equals(source)) {
            for (JsonElement e : s.seed.getAsJsonObject("activity").getAsJsonArray("game_banners")) {
                JsonObject b = e.getAsJsonObject();
                if (!b.get("id").getAsString().equals(id) || !b.has("task_info") || b.getAsJsonObject("status").get("value").getAsInt() == 1) continue;
                JsonObject info = b.getAsJsonObject("task_info");
                return claim(u, "banner" + id, b.get("title").getAsString(), TaskRoutes.num(info, "reward_amount"), TaskRoutes.num(info, "reward_count"), true);
            }
        }
        JsonObject clickEarn = ActivityRoutes.find(s.seed.getAsJsonArray("click_earn"), "id", id);
        if ("3".equals(source) && clickEarn != null) {
            return claim(u, "click_earn" + id, "Click-earn visit", TaskRoutes.num(clickEarn, "points"), TaskRoutes.num(clickEarn, "daily_limit"), false);
        }
        if ("4".equals(source)) {
            for (JsonElement e : s.seed.getAsJsonObject("visit_rewards").getAsJsonArray("promotions")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.get("promotion_id").getAsString().equals(id)) continue;
                return claim(u, "promotion" + id, "Promotion visit", TaskRoutes.num(p, "points"), TaskRoutes.num(p, "daily_limit"), false);
            }
        }
        throw new Server.Refusal(-1);
    }

    Object claim(Server.User u, String kind, String title, int points, int limit, boolean banner) {
        int paid = paid(u, kind) < limit ? points : 0;
        if (paid > 0) claims.merge(Server.todayKey(u, kind), 1, Integer::sum);
        return reply(u, title, paid, banner, paid(u, kind) >= limit);
    }

    Object reply(Server.User u, String title, int points, boolean banner, boolean reached) {
        if (points > 0) u.book("game", title, points, 0);
        if (banner) u.bannerPointsToday += points;
        return map("point", points, "token", 0, "skip", false, "click_ads_reward_rate", 0, "reach_daily_limit", reached ? 1 : 0);
    }

    int paid(Server.User u, String kind) {
        return claims.getOrDefault(Server.todayKey(u, kind), 0);
    }

    /** Starts the user's banner points anew on a new day. */
    void today(Server.User u) {
        LocalDate now = LocalDate.now(ZoneOffset.UTC);
        if (!now.equals(bannerDay.put(u.id, now))) u.bannerPointsToday = 0;
    }
}
