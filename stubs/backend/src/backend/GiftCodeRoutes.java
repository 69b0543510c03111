// Part of the server stand-in (see Server): gift codes of seed.json "gift_codes". The detail gives
// the percent a task and an invite gift code raise points by (no raise runs: the seed's codes pay
// points and tokens); a valid code pays its points and tokens once per user, up to its uses.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static backend.Server.map;

class GiftCodeRoutes {
    /** "user id/code" of each code a user redeemed, and how often each code was redeemed. */
    private final Set<String> redeemed = new HashSet<>();
    private final Map<String, Integer> uses = new HashMap<>();

    static void register(Server s) {
        GiftCodeRoutes g = new GiftCodeRoutes();
        s.routes.put("getRedeemCodeDetail", c -> {
            c.user();
            JsonObject codes = s.seed.getAsJsonObject("gift_codes");
            return map("reward_duration", 0, "reward_ratio", codes.get("task_ratio"),
                    "invite_reward_duration", 0, "invite_reward_ratio", codes.get("invite_ratio"));
        });

        // The body is {"code"}. Refusals as the screen names them: -9001 not a code (letters and
        // digits), -9003 no such code, -9004 not started, -9009 expired, -9008 used up, -9010
        // already redeemed by this user.
        s.routes.put("redeemCode", c -> {
            Server.User u = c.user();
            JsonObject b = JsonParser.parseString(new String(c.body, StandardCharsets.UTF_8)).getAsJsonObject();
            String code = b.has("code") ? b.get("code").getAsString().trim().toUpperCase() : "";
            if (!code.matches("[A-Z0-9]+")) throw new Server.Refusal(-9001);
            JsonObject gift = null;
            for (JsonElement e : s.seed.getAsJsonObject("gift_codes").getAsJsonArray("codes")) {
                if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) gift = e.getAsJsonObject();
            }
            if (gift == null) throw new Server.Refusal(-9003);
            LocalDate today = LocalDate.now(ZoneOffset.UTC);
            if (today.isBefore(LocalDate.parse(gift.get("starts").getAsString()))) throw new Server.Refusal(-9004);
            if (today.isAfter(LocalDate.parse(gift.get("expires").getAsString()))) throw new Server.Refusal(-9009);
            if (g.redeemed.contains(u.id + "/" + code)) throw new Server.Refusal(-9010);
            if (g.uses.getOrDefault(code, 0) >= gift.get("uses").getAsInt()) throw new Server.Refusal(-9008);
            g.redeemed.add(u.id + "/" + code);
            g.uses.merge(code, 1, Integer::sum);
            u.book("other", "Gift code " + code, TaskRoutes.num(gift, "points"), TaskRoutes.num(gift, "tokens"));
            return map("reward_situation", 1, "reward_duration", 0, "reward_ratio", 0);
        });
    }
}
