// Part of the server stand-in (see Server): the invite tab's page. A user's invite code comes from
// their id, their friends are the users whose inviter they are, and seed.json "invite" gives the
// page's texts and reward levels: the n-th friend pays the cash of the level whose range holds n.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Server.map;

class InviteRoutes {

    static void register(Server s) {
        s.routes.put("getInviteShareInfo", c -> {
            Server.User u = c.user();
            JsonObject invite = s.seed.getAsJsonObject("invite");
            String currency = invite.get("currency").getAsString();
            int friends = friends(s, u);
            List<Object> levels = new ArrayList<>();
            long earned = 0;
            for (JsonElement e : invite.getAsJsonArray("reward_levels")) {
                JsonObject l = e.getAsJsonObject();
                int min = l.get("invite_min").getAsInt(), max = l.get("invite_max").getAsInt();
                long cash = l.get("cash").getAsLong();
                earned += cash * Math.max(0, Math.min(friends, max) - min + 1);
                levels.add(map("invite_cash", currency + cash, "invite_min", min, "invite_max", max,
                        "done", friends >= max, "open", friends + 1 >= min));
            }
            String code = code(u);
            String url = invite.get("url").getAsString() + code;
            long firstCash = invite.getAsJsonArray("reward_levels").get(0).getAsJsonObject().get("cash").getAsLong();
            return map("code", code, "url", url, "invite_link", url, "count_friends", friends,
                    "earned_cash", currency + earned, "invite_cash", currency + firstCash,
                    "master_ratio", invite.get("master_ratio").getAsString(), "topic", invite.get("topic").getAsString(),
                    "outline_new", invite.get("outline_new").getAsString(),
                    "share_words", invite.get("share_words").getAsString(),
                    "invite_rank", invite.get("invite_rank").getAsBoolean(), "reward_levels", levels);
        });
    }

    /** How many users bound this user's invite code. */
    static int friends(Server s, Server.User u) {
        int n = 0;
        for (Server.User f : s.users.values()) if (u.id.equals(f.inviter)) n++;
        return n;
    }

    /** The user's invite code: "DU" and their id, 8 letters and digits at least. */
    static String code(Server.User u) {
        return String.format("DU%06d", Long.parseLong(u.id));
    }
}
