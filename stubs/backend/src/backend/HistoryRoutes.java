// Part of the server stand-in (see Server): the points history. Every page reads the user's one
// ledger (Server.User.ledger, which every crediting and spending route writes through book), newest
// first, paged by "limit" and "offset" (meta "offset" is where the next page starts); a page with
// nothing on it is refused with -6001, which the pages show as empty. Rows are numbered by their
// place in the ledger (1 for the first line), which is also the exchange record id that a share
// reports. A line's ref, when it is a Map, gives a record's own fields: an exchange's "title",
// "amount", "account", "status" (1 processing, 2 done, 3 failed, 4 rejected), "time", "type" (1
// exchange, 2 withdrawal) and "reason"; a bet's BetRecordDetail fields ("bet_point", "content",
// "odds", "option", "bet_token", "reward_amount", "bet_time"); a task step's "step_id" and "max_step".
package backend;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static backend.Server.map;

class HistoryRoutes {
    static final int EMPTY = -6001;
    static final String[] STATES = {"", "Processing", "Succeeded", "Failed", "Rejected"};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    final Server s;
    final Set<String> shared = new HashSet<>(); // user id + "/" + record id

    HistoryRoutes(Server s) {
        this.s = s;
    }

    static void register(Server s) {
        HistoryRoutes h = new HistoryRoutes(s);
        s.routes.put("getPointsDetail", c -> {
            Server.User u = c.user();
            Map<String, Object> page = h.page(c, u, e -> e.kind.equals("task") && e.points != 0, (e, id) -> map(
                    "ad_id", String.valueOf(id), "icon", null, "name", e.title, "points", e.points, "reject_reason", null,
                    "created_at", time(e.time), "step_id", num(field(e, "step_id")), "max_step", num(field(e, "max_step"))));
            page.put("total_points", u.earned("task"));
            return page;
        });
        s.routes.put("getPointsInvitation", c -> {
            Server.User u = c.user();
            return h.page(c, u, e -> e.kind.equals("invite") && e.points != 0, (e, id) -> map(
                    "phone_num", e.title, "discount", field(e, "discount"), "points", e.points, "original_points", e.points,
                    "tag", num(field(e, "tag")), "tag_name", field(e, "tag_name"), "created_at", time(e.time)));
        });
        // category 1: points earned from activities (and games and other credits, which have no page of
        // their own); 2: points spent on them.
        s.routes.put("getPointsActivityList", c -> {
            Server.User u = c.user();
            boolean earned = "1".equals(c.s("category"));
            return h.page(c, u, e -> (e.kind.equals("activity") || (earned && (e.kind.equals("game") || e.kind.equals("other"))))
                    && (earned ? e.points > 0 : e.points < 0), (e, id) -> map(
                    "category", earned ? 1 : 2, "title", e.title, "bet_data", bet(e), "points", e.points,
                    "create_time", time(e.time), "point_origin", bet(e) != null ? 10 : 0));
        });
        // status 1: tokens in; 2: tokens out.
        s.routes.put("getTokenList", c -> {
            Server.User u = c.user();
            boolean in = "1".equals(c.s("status"));
            return h.page(c, u, e -> in ? e.tokens > 0 : e.tokens < 0, (e, id) -> map(
                    "id", id, "name", e.title, "tokens", e.tokens, "points", e.points, "bet_data", bet(e), "tag", 0,
                    "tag_name", null, "created_at", time(e.time), "note", null,
                    "step", num(field(e, "step_id")), "max_step", num(field(e, "max_step"))));
        });
        // type 1: exchanges; 2: withdrawals, one row each: its spend (a refused one's book-back is no row).
        // A done withdrawal not yet shared offers its share (status 1).
        s.routes.put("getExchangeRecord", c -> {
            Server.User u = c.user();
            int type = Integer.parseInt(c.s("type"));
            return h.page(c, u, e -> (e.kind.equals("exchange") || e.kind.equals("withdraw")) && type(e) == type
                    && e.points <= 0 && e.tokens <= 0,
                    (e, id) -> h.exchange(u, e, id));
        });
        s.routes.put("reportShareSuccess", c -> {
            Server.User u = c.user();
            int id = Integer.parseInt(c.s("record_id"));
            Server.Entry e = id >= 1 && id <= u.ledger.size() ? u.ledger.get(id - 1) : null;
            if (e == null || !(e.kind.equals("exchange") || e.kind.equals("withdraw")) || state(e) != 2) {
                throw new Server.Refusal(-1);
            }
            h.shared.add(u.id + "/" + id);
            return null;
        });
    }

    interface Row {
        Map<String, Object> of(Server.Entry e, int id);
    }

    /** The page of the user's ledger lines that pass the filter, newest first, as rows. */
    Map<String, Object> page(Server.Call c, Server.User u, Predicate<Server.Entry> filter, Row row) throws Server.Refusal {
        int limit = c.s("limit") == null ? 10 : Integer.parseInt(c.s("limit"));
        int offset = c.s("offset") == null ? 0 : Integer.parseInt(c.s("offset"));
        List<Object> all = new ArrayList<>();
        for (int i = u.ledger.size() - 1; i >= 0; i--) {
            if (filter.test(u.ledger.get(i))) all.add(row.of(u.ledger.get(i), i + 1));
        }
        int end = Math.min(all.size(), offset + limit);
        if (offset >= end) throw new Server.Refusal(EMPTY);
        return map("data", new ArrayList<>(all.subList(offset, end)), "meta", map("limit", limit, "offset", end, "summary", all.size()));
    }

    Map<String, Object> exchange(Server.User u, Server.Entry e, int id) {
        int state = state(e);
        boolean share = state == 2 && !shared.contains(u.id + "/" + id);
        Object title = field(e, "title");
        String name = title != null ? title.toString() : e.title;
        Object time = field(e, "time");
        String words = s.seed.getAsJsonObject("invite").get("share_words").getAsString();
        String code = InviteRoutes.code(u);
        String content = words.replace("$InviteURL", s.seed.getAsJsonObject("invite").get("url").getAsString() + code)
                .replace("$InviteCode", code);
        return map("id", id, "record_id", id, "type", type(e), "name", name,
                "time", time instanceof Number ? time(((Number) time).longValue()) : time != null ? time.toString() : time(e.time),
                "point", -e.points, "state", state, "state_text", state < STATES.length ? STATES[state] : null,
                "reason", field(e, "reason"), "status", share ? 1 : 0, "countdown", 0,
                "detail", state == 2 ? map("title", "You got " + name + "! Tell your friends how.", "content", content, "image_url", null) : null,
                "share_status", share ? 1 : 0, "share_info", share ? map("tip", "Share it with your friends") : null);
    }

    /** The exchange's type: its record's "type", else 1 for an exchange and 2 for a withdrawal. */
    static int type(Server.Entry e) {
        Object t = field(e, "type");
        return t != null ? num(t) : e.kind.equals("withdraw") ? 2 : 1;
    }

    /** The exchange's state: its record's "status", 1 (processing) when it has none. */
    static int state(Server.Entry e) {
        Object st = field(e, "status");
        return st != null ? num(st) : 1;
    }

    /** The bet details of a line whose record is a bet (it has an "option"), else null. */
    static Object bet(Server.Entry e) {
        return field(e, "option") != null ? e.ref : null;
    }

    /** A field of the line's record when the record is a Map, else null. */
    static Object field(Server.Entry e, String key) {
        return e.ref instanceof Map ? ((Map<?, ?>) e.ref).get(key) : null;
    }

    static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : o == null ? 0 : (int) Double.parseDouble(o.toString());
    }

    static String time(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis));
    }
}
