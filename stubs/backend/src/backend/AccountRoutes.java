// Part of the server stand-in (see Server): what the account screen loads besides the Q&A list -
// the time left to bind an inviter and the cash-prize ("FenreVel") card - and its jobs: binding an
// inviter's code, the version check and binding a Google account.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import static backend.Server.map;

class AccountRoutes {

    static void register(Server s) {
        s.routes.put("getBindMasterCountdown", c -> {
            Server.User u = c.user();
            return map("countdown", u.inviter != null ? 0 : secondsLeft(u, s.seed.get("bind_inviter_hours").getAsLong()));
        });

        s.routes.put("getFenreVel", c -> {
            Server.User u = c.user();
            JsonObject f = s.seed.getAsJsonObject("fenrevel");
            JsonObject r = f.getAsJsonObject("reward_data");
            // Progress: the prize's share of the target points reached. The hand points at what is left
            // to do (1 a task, 2 an invite, else the friends' tasks, whose button shows once there are friends).
            int target = f.get("target_points").getAsInt(), friends = InviteRoutes.friends(s, u);
            return map("rules", f.get("rules"),
                    "reward_amount", f.get("amount").getAsDouble() * Math.min(u.points, target) / target,
                    "jump", friends > 0 ? 1 : 0, "finger_to", u.earned("task") == 0 ? 1 : friends == 0 ? 2 : 3,
                    "win", HomeRoutes.fenreVelWon(s, u) ? 1 : 0,
                    "countdown", secondsLeft(u, f.get("hours").getAsLong()),
                    "item_unit", f.get("item_unit"), "item_amount", f.get("amount"),
                    "item_icon", f.get("item_icon"), "wallet_name", f.get("wallet_name"),
                    "reward_data", map("app_type", r.get("type"), "account_type", r.get("account_type"),
                            "reward_item_id", r.get("goods_id")));
        });
        registerJobs(s);
    }

    private static void registerJobs(Server s) {
        // An inviter's code (8 letters and digits at least, as the screen asks) binds within the
        // window: -3019 the user's own code, -3016 a code of nobody, -3017 an inviter already
        // bound, -3018 the window over. The binder gets seed "invite_bind_reward"; the inviter
        // counts one more friend (the invite tab and its leaderboard read it).
        s.routes.put("bindInviteCode", c -> {
            Server.User u = c.user();
            String code = c.s("invitation_code");
            if (code == null || code.trim().length() < 8 || !code.trim().matches("[A-Za-z0-9]+")) throw new Server.Refusal(-1);
            code = code.trim();
            if (code.equalsIgnoreCase(InviteRoutes.code(u))) throw new Server.Refusal(-3019);
            Server.User inviter = null;
            for (Server.User o : s.users.values()) if (code.equalsIgnoreCase(InviteRoutes.code(o))) inviter = o;
            if (inviter == null) throw new Server.Refusal(-3016);
            if (u.inviter != null) throw new Server.Refusal(-3017);
            if (secondsLeft(u, s.seed.get("bind_inviter_hours").getAsLong()) <= 0) throw new Server.Refusal(-3018);
            u.inviter = inviter.id;
            JsonObject reward = s.seed.getAsJsonObject("invite_bind_reward");
            u.book("invite", "Inviter " + inviter.name + " bound", TaskRoutes.num(reward, "points"), TaskRoutes.num(reward, "tokens"));
            return null;
        });

        // The app's version against seed "app_update": a newer one is offered with its texts and how
        // to update - the seed's mode numbers as UpdateActivity does (2 the APK download, 3 a browser),
        // the account screen the other way round; otherwise the reply has no new_version (none).
        s.routes.put("checkNewVersion", c -> {
            c.user();
            String current = c.s("app_version");
            if (current == null || !current.matches("\\d+(\\.\\d+)*")) throw new Server.Refusal(-1);
            JsonObject v = s.seed.getAsJsonObject("app_update");
            String latest = v.get("version").getAsString(), url = v.get("download_url").getAsString();
            if (LoginRoutes.compareVersions(latest, current) <= 0) return map("cur_version", current, "new_version", null);
            int mode = v.get("mode").getAsInt();
            return map("cur_version", current, "new_version", latest, "title", v.get("title"),
                    "new_content", v.get("description"), "update_type", mode == 2 ? 3 : mode == 3 ? 2 : mode,
                    "apk_url", url, "apk_name", url.substring(url.lastIndexOf('/') + 1));
        });

        // The body is the picked account's JSON. An account is bound once: -3029 the user already
        // has one, -3041 it belongs to another user (with force the reply logs in as that user),
        // seed "refusals" as at log-in. A new bind pays seed "bind_google_reward_tokens".
        s.routes.put("bindGoogleAccount", c -> {
            Server.User u = c.user();
            JsonObject b = JsonParser.parseString(new String(c.body, StandardCharsets.UTF_8)).getAsJsonObject();
            String id = b.has("third_uid") ? b.get("third_uid").getAsString() : "";
            if (id.isEmpty()) throw new Server.Refusal(-1);
            JsonElement refusal = s.seed.getAsJsonObject("refusals").get(id);
            if (refusal != null) throw new Server.Refusal(refusal.getAsInt());
            Server.User owner = s.find("third", id);
            if (owner != null && owner != u) {
                if (!b.has("force") || !b.get("force").getAsBoolean()) throw new Server.Refusal(-3041);
                if (owner.token == null) s.issueToken(owner);
                u = owner;
            } else if (u.thirdUid != null) {
                throw new Server.Refusal(-3029);
            } else {
                u.thirdUid = id;
                if (b.has("user_name") && !b.get("user_name").getAsString().isEmpty()) u.name = b.get("user_name").getAsString();
                if (b.has("avatar") && !"null".equals(b.get("avatar").getAsString())) u.avatar = b.get("avatar").getAsString();
                u.book("other", "Google account bound", 0, s.seed.get("bind_google_reward_tokens").getAsInt());
            }
            return map("token", u.token, "uid", u.id, "username", u.name, "avatar", u.avatar,
                    "register_country", u.country);
        });
    }

    /** Seconds left of a window of the given hours from the user's registration, at least 0. */
    static long secondsLeft(Server.User u, long hours) {
        return Math.max(0, (u.created + hours * 3_600_000 - System.currentTimeMillis()) / 1000);
    }
}
