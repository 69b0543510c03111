// Part of the server stand-in (see Server): what the home screen's presenter loads - interstitial,
// start-up page, floating banner, cash-prize reward, leaderboard reward, first-exchange alerts and
// the game centre.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Server.map;

class HomeRoutes {

    static void register(Server s) {
        s.routes.put("getInterstitialDetail", c -> {
            Server.User u = c.user();
            for (JsonElement e : s.seed.getAsJsonArray("interstitials")) {
                JsonObject o = e.getAsJsonObject();
                String rule = o.get("rule_id").getAsString();
                if (u.closedInterstitials.contains(rule)) continue;
                return map("task", map("task_id", o.get("task_id").getAsLong()),
                        "rule", map("id", o.get("rule_id").getAsLong()),
                        "status", map("code", u.clickedInterstitials.contains(rule) ? 1 : 0));
            }
            return null;
        });

        s.routes.put("clickInterstitial", c -> {
            Server.User u = c.user();
            JsonObject o = interstitial(s, c.s("interstitial_rule_id"));
            if (o == null || u.closedInterstitials.contains(c.s("interstitial_rule_id"))
                    || !o.get("task_id").getAsString().equals(c.s("task_id"))) {
                return map("code", 0, "message", "This task is no longer available.");
            }
            u.clickedInterstitials.add(c.s("interstitial_rule_id"));
            return map("code", 1, "message", null);
        });

        s.routes.put("closeInterstitial", c -> {
            Server.User u = c.user();
            if (interstitial(s, c.s("interstitial_rule_id")) == null) throw new Server.Refusal(-1);
            u.closedInterstitials.add(c.s("interstitial_rule_id"));
            return null;
        });

        Server.Route startPage = c -> {
            Server.User u = c.userOrNull();
            // The page this user has opened least often comes first.
            JsonObject best = null;
            int bestClicks = Integer.MAX_VALUE;
            for (JsonElement e : s.seed.getAsJsonArray("start_pages")) {
                int clicks = u == null ? 0 : u.startPageClicks.getOrDefault(e.getAsJsonObject().get("id").getAsString(), 0);
                if (clicks < bestClicks) {
                    best = e.getAsJsonObject();
                    bestClicks = clicks;
                }
            }
            return best;
        };
        s.routes.put("getStartPage", startPage);
        s.routes.put("getStartPageQuick", startPage);

        s.routes.put("clickStartupPage", c -> {
            String id = c.s("startup_id");
            boolean known = false;
            for (JsonElement e : s.seed.getAsJsonArray("start_pages")) {
                known |= e.getAsJsonObject().get("id").getAsString().equals(id);
            }
            if (!known) throw new Server.Refusal(-1);
            Server.User u = c.userOrNull();
            if (u != null) u.startPageClicks.merge(id, 1, Integer::sum);
            return null;
        });

        s.routes.put("getFloatBanner", c -> {
            Server.User u = c.user();
            JsonObject b = s.seed.getAsJsonObject("float_banner");
            return map("float_banner", map("id", b.get("id"), "float_icon", b.get("float_icon"),
                    "entrance", b.get("entrance"), "link_type", b.get("link_type"),
                    "open_third_party_browser", b.get("open_third_party_browser"),
                    "banner_experience_data", map("point_per_minute", b.get("point_per_minute"),
                            "reach_daily_limit", u.bannerPointsToday >= b.get("daily_limit").getAsInt() ? 1 : 0,
                            "experience_seconds", b.get("experience_seconds"),
                            "check_seconds", b.get("check_seconds"))));
        });

        s.routes.put("getFenreVelReward", c -> {
            Server.User u = c.user();
            JsonObject f = s.seed.getAsJsonObject("fenrevel");
            // The result is drawn only once the prize's countdown from registration has ended.
            if (AccountRoutes.secondsLeft(u, f.get("hours").getAsLong()) > 0) throw new Server.Refusal(-1);
            return map("item_icon", f.get("item_icon"), "wallet_name", f.get("wallet_name"),
                    "item_unit", f.get("item_unit"), "amount", f.get("amount"),
                    "win", fenreVelWon(s, u) ? 1 : 0, "reward_type", f.get("reward_type"),
                    "reward_data", f.get("reward_data"));
        });

        s.routes.put("getLeaderboardReward", c -> {
            Server.User u = c.user();
            int rank = 1;
            for (Server.User other : s.users.values()) {
                if (other.points > u.points) rank++;
            }
            List<Integer> rewards = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonObject("leaderboard").getAsJsonArray("reward_points")) {
                rewards.add(e.getAsInt());
            }
            return map("rank", rank, "reward_points", rank <= rewards.size() ? rewards.get(rank - 1) : 0);
        });

        s.routes.put("getFirstExchangeAlert", c -> c.user().firstExchange);
        s.routes.put("getFirstInviteExchangeAlert", c -> c.user().firstInviteExchange);

        s.routes.put("getGameCenterList", c -> s.config().get("enable_game_center").getAsBoolean()
                ? s.seed.getAsJsonObject("game_center") : null);
    }

    static JsonObject interstitial(Server s, String ruleId) {
        for (JsonElement e : s.seed.getAsJsonArray("interstitials")) {
            if (e.getAsJsonObject().get("rule_id").getAsString().equals(ruleId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The cash prize is won once the user's points reach its target. */
    static boolean fenreVelWon(Server s, Server.User u) {
        return u.points >= s.seed.getAsJsonObject("fenrevel").get("target_points").getAsInt();
    }
}
