// Part of the server stand-in (see Server): the game centre tab's rewards - the experience reward
// (the gift box, claimed after the experience countdown) and the ad-click reward. The game is
// seed.json "game_center" (its list route is in HomeRoutes); what they pay and how often a day (UTC)
// is "game_rewards". An experience claimed after an ad click (skip "true") pays the game's
// click_ads_reward_rate times the points. Claims past a daily limit pay nothing.
package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static backend.Server.map;

class GameRoutes {

    static void register(Server s) {
        Map<String, Integer> today = new HashMap<>(); // user id + "/" + kind + "/" + day -> count
        s.routes.put("getH5GameExperience", c -> {
            Server.User u = c.user();
            JsonObject game = game(s, c.s("banner_id"));
            JsonObject r = s.seed.getAsJsonObject("game_rewards");
            int limit = r.get("experience_daily_limit").getAsInt();
            float rate = game.get("click_ads_reward_rate").getAsFloat();
            int points = count(today, u, "experience") < limit ? r.get("experience_points").getAsInt() : 0;
            if (points > 0 && "true".equals(c.s("skip"))) points = Math.round(points * rate);
            if (points > 0) today.merge(Server.todayKey(u, "experience"), 1, Integer::sum);
            if (points > 0) u.book("game", "Game experience", points, 0);
            return map("point", points, "token", 0, "skip", game.get("skip").getAsBoolean(),
                    "click_ads_reward_rate", rate, "reach_daily_limit", count(today, u, "experience") >= limit ? 1 : 0);
        });

        s.routes.put("getH5GameAdClick", c -> {
            Server.User u = c.user();
            game(s, c.s("banner_id"));
            JsonObject r = s.seed.getAsJsonObject("game_rewards");
            int limit = r.get("ad_click_daily_limit").getAsInt();
            int points = count(today, u, "ad_click") < limit ? r.get("ad_click_points").getAsInt() : 0;
            if (points > 0) today.merge(Server.todayKey(u, "ad_click"), 1, Integer::sum);
            if (points > 0) u.book("game", "Game ad click", points, 0);
            boolean reached = count(today, u, "ad_click") >= limit;
            // skip: no more ad clicks pay today.
            return map("skip", reached, "point", points, "token", 0, "reach_daily_limit", reached ? 1 : 0);
        });
    }

    /** The game the request names; -1 when it is not the game centre's game. */
    static JsonObject game(Server s, String id) throws Server.Refusal {
        JsonObject game = s.seed.getAsJsonObject("game_center");
        if (!game.get("id").getAsString().equals(id)) throw new Server.Refusal(-1);
        return game;
    }

    static int count(Map<String, Integer> today, Server.User u, String kind) {
        return today.getOrDefault(Server.todayKey(u, kind), 0);
    }
}
