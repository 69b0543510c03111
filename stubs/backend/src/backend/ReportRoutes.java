// Part of the server stand-in (see Server): what the app's background reporters send, kept per user
// in User.reports - ad points (credited to the user's points once per ad and group), the run time of
// an app opened from a task (by the task's click id, seed "report_id"), the run-time thresholds
// reached per ad, target-app installs, and motion readings. A report already taken is refused with
// -7009 and one the server cannot place with -7017; the reporters drop their record on either.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ReportRoutes {
    static final int REPORTED = -7009, UNKNOWN = -7017;

    public static class Reports {
        /** Points credited, by "adid/acid". */
        public final Map<String, Integer> adPoints = new LinkedHashMap<>();
        /** Seconds the opened app ran, by click id. */
        public final Map<String, Long> runTimes = new LinkedHashMap<>();
        /** Thresholds reached (seconds), by ad id. */
        public final Map<Long, Set<Long>> thresholds = new HashMap<>();
        /** The last report of each target package: its params. */
        public final Map<String, JsonObject> installs = new LinkedHashMap<>();
        public final List<JsonObject> snaps = new ArrayList<>();
    }

    static void register(Server s) {
        s.routes.put("markActivityDone", c -> {
            Server.User u = c.user();
            int point = Integer.parseInt(c.s("point"));
            if (c.s("acid") == null || c.s("acid").isEmpty() || point <= 0) throw new Server.Refusal(-1);
            if (u.reports.adPoints.putIfAbsent(c.s("adid") + "/" + c.s("acid"), point) != null) throw new Server.Refusal(REPORTED);
            u.book("task", "App activity", point, 0);
            return null;
        });
        s.routes.put("finishStep", c -> {
            Server.User u = c.user();
            String click = c.s("click_id");
            if (s.seed.getAsJsonArray("tasks").asList().stream()
                    .noneMatch(t -> t.getAsJsonObject().get("report_id").getAsString().equals(click))) {
                throw new Server.Refusal(UNKNOWN);
            }
            if (u.reports.runTimes.putIfAbsent(click, Long.parseLong(c.s("extra_app_experience_duration"))) != null) {
                throw new Server.Refusal(REPORTED);
            }
            return null;
        });
        s.routes.put("submitAppExperience", c -> {
            Server.User u = c.user();
            JsonObject b = body(c);
            long adId = b.get("adid").getAsLong(), seconds = b.get("seconds").getAsLong();
            if (adId <= 0 || seconds <= 0) throw new Server.Refusal(UNKNOWN);
            if (!u.reports.thresholds.computeIfAbsent(adId, k -> new TreeSet<>()).add(seconds)) throw new Server.Refusal(REPORTED);
            return null;
        });
        s.routes.put("submitStepReward2", c -> {
            Server.User u = c.user();
            if (c.s("package_name") == null || c.s("package_name").isEmpty()) throw new Server.Refusal(-1);
            u.reports.installs.put(c.s("package_name"), c.p);
            return null;
        });
        s.routes.put("uploadDevSnap", c -> {
            c.user().reports.snaps.add(body(c));
            return null;
        });
    }

    /** The request's JSON body; -1 when it is none. */
    static JsonObject body(Server.Call c) throws Server.Refusal {
        try {
            return JsonParser.parseString(new String(c.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Server.Refusal(-1);
        }
    }
}
