// Part of the server stand-in (see Server): what the account screen loads besides the Q&A list -
// the time left to bind an inviter and the cash-prize ("FenreVel") card.
package backend;

import com.google.gson.JsonObject;

import static backend.Server.map;

class AccountRoutes {

    static void register(Server s) {
        s.routes.put("getBindMasterCountdown", c -> {
            Server.User u = c.user();
            return map("countdown", secondsLeft(u, s.seed.get("bind_inviter_hours").getAsLong()));
        });

        s.routes.put("getFenreVel", c -> {
            Server.User u = c.user();
            JsonObject f = s.seed.getAsJsonObject("fenrevel");
            JsonObject r = f.getAsJsonObject("reward_data");
            return map("win", HomeRoutes.fenreVelWon(s, u) ? 1 : 0,
                    "countdown", secondsLeft(u, f.get("hours").getAsLong()),
                    "item_unit", f.get("item_unit"), "item_amount", f.get("amount"),
                    "item_icon", f.get("item_icon"), "wallet_name", f.get("wallet_name"),
                    "reward_data", map("app_type", r.get("type"), "account_type", r.get("account_type"),
                            "reward_item_id", r.get("goods_id")));
        });
    }

    /** Seconds left of a window of the given hours from the user's registration, at least 0. */
    static long secondsLeft(Server.User u, long hours) {
        return Math.max(0, (u.created + hours * 3_600_000 - System.currentTimeMillis()) / 1000);
    }
}
