// Part of the server stand-in (see Server): the two leaderboards - type 0 ranks every user by the
// task points of their ledger, type 1 by the friends they invited (users whose inviter they are;
// task_point then holds their invite points). Seed "leaderboards" gives the rules and how many rows
// show, seed "leaderboard" the points of the first places; the countdown runs to the UTC week's end.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Server.map;

class LeaderboardRoutes {

    static void register(Server s) {
        s.routes.put("getLeaderboardDetail", c -> {
            Server.User u = c.user();
            if (!"0".equals(c.s("type")) && !"1".equals(c.s("type"))) throw new Server.Refusal(-1);
            boolean invite = "1".equals(c.s("type"));
            JsonObject board = s.seed.getAsJsonObject("leaderboards");
            // Every user by the board's count, the earlier registered first among equals.
            List<Server.User> users = new ArrayList<>(s.users.values());
            users.sort(Comparator.comparingInt((Server.User x) -> -score(s, x, invite)));
            List<Object> rows = new ArrayList<>();
            Map<String, Object> own = null;
            for (int i = 0; i < users.size(); i++) {
                Map<String, Object> row = row(s, users.get(i), i + 1, invite);
                if (users.get(i) == u) own = row;
                if (i < board.get("size").getAsInt()) rows.add(row);
            }
            StringBuilder prizes = new StringBuilder();
            int place = 1;
            for (JsonElement e : s.seed.getAsJsonObject("leaderboard").getAsJsonArray("reward_points")) {
                prizes.append(place > 1 ? ", " : "").append("No.").append(place++).append(" +").append(e.getAsInt());
            }
            long end = LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.next(DayOfWeek.MONDAY))
                    .atStartOfDay(ZoneOffset.UTC).toEpochSecond();
            return map("rules", board.getAsJsonArray("rules").get(invite ? 1 : 0).getAsString().replace("$Prizes", prizes),
                    "countdown", end - System.currentTimeMillis() / 1000, "user_rank", own, "ranks_list", rows);
        });
    }

    private static int score(Server s, Server.User u, boolean invite) {
        return invite ? InviteRoutes.friends(s, u) : u.earned("task");
    }

    private static Map<String, Object> row(Server s, Server.User u, int rank, boolean invite) {
        return map("rank", rank, "user_name", u.name, "avatar", u.avatar, "task_point", u.earned(invite ? "invite" : "task"),
                "invite_numbers", InviteRoutes.friends(s, u));
    }
}
