// Part of the server stand-in (see Server): global config, log-in (without registration and by
// Google), the Google user check, user info, points, the Firebase token and log-out.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import static backend.Server.map;

class LoginRoutes {

    static void register(Server s) {
        // An install is valid for the no-register log-in only with a real advertising id.
        s.routes.put("getAppConfig", c -> {
            JsonObject config = s.config().deepCopy();
            String gaid = c.s("gaid");
            config.addProperty("gaid_valid", gaid != null && !gaid.replace("0", "").replace("-", "").isEmpty());
            return config;
        });

        s.routes.put("login", c -> {
            boolean google = "4".equals(c.s("login_type"));
            String id = google ? c.s("third_uid") : deviceOf(c.s("client_info"));
            if (id == null) throw new Server.Refusal(-1);
            JsonElement refusal = s.seed.getAsJsonObject("refusals").get(id);
            if (refusal != null) throw new Server.Refusal(refusal.getAsInt());
            refuseOldVersion(s, c.s("client_info"));
            Server.User u = s.find(google ? "third" : "device", id);
            if (u == null) {
                u = google ? s.newUser(null, id, c.s("user_name"), c.s("avatar")) : s.newUser(id, null, null, null);
            }
            if (c.s("time_zone") != null) u.timeZone = c.s("time_zone");
            if (c.s("firebase_token") != null) u.firebaseToken = c.s("firebase_token");
            // A user still logged in keeps the token (the app may log in twice at its start).
            if (u.token == null) s.issueToken(u);
            return map("token", u.token, "user_id", u.id, "user_name", u.name, "avatar", u.avatar,
                    "register_country", u.country);
        });

        s.routes.put("checkUser", c -> map("existed", s.find("third", c.s("third_uid")) != null));

        s.routes.put("getUserInfo", c -> {
            Server.User u = c.user();
            JsonObject config = s.config();
            Map<String, Object> info = map("area", u.area, "phone", u.phone, "uid", u.id, "user_name", u.name,
                    "avatar", u.avatar, "pay_pal_email", u.payPalEmail, "pay_pal_first_name", u.payPalFirstName,
                    "pay_pal_last_name", u.payPalLastName, "time_zone", u.timeZone,
                    "disable_vpn", config.get("disable_vpn").getAsBoolean(),
                    "disable_develop_mod", config.get("disable_develop_mod").getAsBoolean(),
                    "cash_prize_mark", HomeRoutes.fenreVelWon(s, u) ? 1 : 0,
                    "reach_min_exchange_point", u.points >= s.seed.get("min_exchange_point").getAsInt(),
                    "first_get_revenue", u.firstExchange == null,
                    "bind_google_account_data", map("bind", u.thirdUid != null,
                            "token", s.seed.get("bind_google_reward_tokens").getAsInt()));
            for (Map.Entry<String, JsonElement> e : s.seed.getAsJsonObject("user_info").entrySet()) {
                info.putIfAbsent(e.getKey(), e.getValue());
            }
            return info;
        });

        s.routes.put("getPoints", c -> map("total", c.user().points, "tokens", c.user().tokens));

        s.routes.put("updateFirebaseToken", c -> {
            c.user().firebaseToken = c.s("firebase_token");
            return null;
        });

        s.routes.put("logout", c -> {
            Server.User u = c.user();
            s.byToken.remove(u.token);
            u.token = null;
            return null;
        });
    }

    /**
     * Refuses the log-in of an app below the minimum version (seed app_update, or the environment's
     * MIN_APP_VERSION) with the version to update to, and how.
     */
    static void refuseOldVersion(Server s, String clientInfo) throws Server.Refusal {
        JsonObject update = s.seed.getAsJsonObject("app_update");
        String min = System.getenv().getOrDefault("MIN_APP_VERSION", update.get("min_version").getAsString());
        String version = null;
        try {
            JsonElement e = JsonParser.parseString(clientInfo);
            if (e.isJsonObject() && e.getAsJsonObject().has("app_version")) {
                version = e.getAsJsonObject().get("app_version").getAsString();
            }
        } catch (RuntimeException notJson) {
            // No version to compare.
        }
        if (version == null || compareVersions(version, min) >= 0) return;
        throw new Server.Refusal(update.get("refusal").getAsInt(), map("new_app_develop", update.get("version_code"),
                "new_app_version", update.get("version"), "upgrade_desc", update.get("description"),
                "upgrade_mode", update.get("mode"), "app_download_url", update.get("download_url")));
    }

    /** Compares dotted versions part by part as numbers ("1.10" is above "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? versionPart(x[i]) : 0, i < y.length ? versionPart(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int versionPart(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** The device a no-register log-in comes from: client_info's device_id, else client_info itself. */
    static String deviceOf(String clientInfo) {
        if (clientInfo == null || clientInfo.isEmpty()) return null;
        try {
            JsonElement e = JsonParser.parseString(clientInfo);
            if (e.isJsonObject() && e.getAsJsonObject().has("device_id")) {
                return e.getAsJsonObject().get("device_id").getAsString();
            }
        } catch (RuntimeException notJson) {
            // A plain string identifies the device as it is.
        }
        return clientInfo;
    }
}
