// Part of the server stand-in (see Server): the activity tab's games - betting on predictions, the
// quiz, the scratch card and click-earn.
// Betting (seed.json "betting"): each item closes "closes_after_seconds" after the server starts; a
// bet stakes points and/or tokens within the item's range (else -1), once per item; a stake over the
// user's balance is -4010, as is a bet past the betting entry's daily count; a closed item is -2002,
// an unknown one -2001. When an item has closed, its bets are settled by its "result_option_id": a
// winner is paid the stake times the odds, rounded up, as the screen shows it.
// Quiz ("quiz"): the questions the user has not answered today (UTC); a right answer pays the
// question's points while fewer than its reward_amount users are paid today; answers past the quiz
// entry's daily count are -7020.
// Scratch card ("scratch"): "daily_cards" a day, one at a time with "cooldown_seconds" between;
// scratching draws the prize by the "prizes" weights. With no card left a video unlocks
// "video_unlock_cards" more ("video_unlocks_daily" times a day), and after a scratch a video pays the
// prize once more. Click-earn ("click_earn"): each request gives the user the next item in turn.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Server.map;
import static backend.TaskRoutes.num;

class ActivityRoutes {
    static final int BETTING = 1, QUIZ = 3;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.UTC);

    /** One bet; record is the bet as the points history shows it (BetRecord's bet_data). */
    static class Bet {
        final Server.User u;
        final JsonObject item, option;
        final int points, tokens;
        final Map<String, Object> record;
        boolean settled;

        Bet(Server.User u, JsonObject item, JsonObject option, int points, int tokens) {
            this.u = u;
            this.item = item;
            this.option = option;
            this.points = points;
            this.tokens = tokens;
            record = map("bet_point", points, "bet_token", tokens, "content", item.get("content").getAsString(),
                    "odds", option.get("odds").getAsDouble(), "option", option.get("option").getAsString(),
                    "reward_amount", 0, "bet_time", TIME.format(Instant.now()));
        }
    }

    /** A user's scratch card: the one to scratch, the one scratched last and its prize. */
    static class Scratch {
        int card = 1, opened, point, token;
        long nextAt;
        boolean bonus;
    }

    final Server s;
    final ActivityTabRoutes tab;
    final long started = System.currentTimeMillis();
    final List<Bet> bets = new ArrayList<>();
    final Set<String> answered = new HashSet<>(); // user id + "/quiz-" + question id + "/" + day
    final Map<String, Integer> today = new HashMap<>(); // Server.todayKey -> count
    final Map<String, Scratch> scratches = new HashMap<>();
    final Map<String, Integer> clickEarnNext = new HashMap<>();

    ActivityRoutes(Server s, ActivityTabRoutes tab) {
        this.s = s;
        this.tab = tab;
    }

    static void register(Server s, ActivityTabRoutes tab) {
        ActivityRoutes a = new ActivityRoutes(s, tab);
        s.routes.put("getBettings", c -> {
            Server.User u = c.user();
            a.settle();
            List<Object> open = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonObject("betting").getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                long left = a.closesAt(item) - System.currentTimeMillis();
                if (left <= 0 || a.bet(u, item) != null) continue;
                open.add(map("id", item.get("id"), "content", item.get("content"), "options", item.get("options"),
                        "event_start_time", TIME.format(Instant.ofEpochMilli(a.closesAt(item))),
                        "min_point", num(item, "min_point"), "max_point", num(item, "max_point"),
                        "min_token", num(item, "min_token"), "max_token", num(item, "max_token"),
                        "countdown", left / 1000));
            }
            return map("data", open, "betting_image", s.seed.getAsJsonObject("betting").get("image"));
        });
        s.routes.put("placeBetting", c -> {
            Server.User u = c.user();
            a.settle();
            JsonObject item = a.find(s.seed.getAsJsonObject("betting").getAsJsonArray("items"), "id", c.s("betting_id"));
            if (item == null) throw new Server.Refusal(-2001);
            if (System.currentTimeMillis() >= a.closesAt(item) || a.bet(u, item) != null) throw new Server.Refusal(-2002);
            JsonObject option = a.find(item.getAsJsonArray("options"), "option_id", c.s("option_id"));
            int points = a.amount(c.s("points")), tokens = a.amount(c.s("tokens"));
            if (option == null || points + tokens <= 0 || !a.inRange(points, item, "point") || !a.inRange(tokens, item, "token")) {
                throw new Server.Refusal(-1);
            }
            if (points > u.points || tokens > u.tokens || tab.count(u, tab.entry(BETTING)) <= 0) throw new Server.Refusal(-4010);
            Bet bet = new Bet(u, item, option, points, tokens);
            a.bets.add(bet);
            tab.usedToday.merge(Server.todayKey(u, BETTING), 1, Integer::sum);
            u.book("activity", "Prediction: " + item.get("content").getAsString(), -points, -tokens).ref = bet.record;
            return null;
        });
        // The balance shows the payouts of the items that have closed since.
        Server.Route points = s.routes.get("getPoints");
        s.routes.put("getPoints", c -> {
            a.settle();
            return points.handle(c);
        });

        s.routes.put("getPopQuizList", c -> {
            Server.User u = c.user();
            long endOfDay = LocalDate.now(ZoneOffset.UTC).plusDays(1).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
            List<Object> list = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonObject("quiz").getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (a.answered.contains(a.quizKey(u, q))) continue;
                list.add(map("id", q.get("id"), "question", q.get("question"), "options", q.get("options"),
                        "correct_option", q.get("correct_option"), "point", q.get("point"),
                        "reward_amount", q.get("reward_amount"), "reward_cost", a.paidToday(q),
                        "countdown", endOfDay - Instant.now().getEpochSecond()));
            }
            return list;
        });
        s.routes.put("answerPopQuiz", c -> {
            Server.User u = c.user();
            JsonObject q = a.find(s.seed.getAsJsonObject("quiz").getAsJsonArray("questions"), "id", c.s("id"));
            if (q == null || a.answered.contains(a.quizKey(u, q))) throw new Server.Refusal(-1);
            if (tab.count(u, tab.entry(QUIZ)) <= 0) throw new Server.Refusal(-7020);
            a.answered.add(a.quizKey(u, q));
            tab.usedToday.merge(Server.todayKey(u, QUIZ), 1, Integer::sum);
            boolean right = q.get("correct_option").getAsString().equals(c.s("answer_option"));
            if (right && a.paidToday(q) < num(q, "reward_amount")) {
                a.today.merge(a.paidKey(q), 1, Integer::sum);
                u.book("activity", "Quiz: " + q.get("question").getAsString(), num(q, "point"), 0);
            }
            return null;
        });

        s.routes.put("getScratchCard", c -> {
            Server.User u = c.user();
            JsonObject seed = s.seed.getAsJsonObject("scratch");
            Scratch sc = a.scratch(u);
            long waiting = Math.max(0, (sc.nextAt - System.currentTimeMillis() + 999) / 1000);
            int unlock = 0;
            if (waiting == 0 && a.cardsLeft(u) <= 0) {
                // None left today: a video unlocks more while the day's unlocks last; else the card is gone.
                if (a.count(u, "scratch-unlocks") >= num(seed, "video_unlocks_daily")) throw new Server.Refusal(-6001);
                unlock = num(seed, "video_unlock_cards");
            }
            JsonArray images = seed.getAsJsonArray("images");
            // While the card cools down it shows the prize of the one scratched last; a new card hides
            // nothing yet (its prize is drawn when it is scratched). This server never forces a video.
            return map("scratch_card_id", sc.card, "image", images.get(sc.card % images.size()),
                    "next_image", images.get((sc.card + 1) % images.size()), "waiting_seconds", waiting,
                    "need_watch_video", 0, "point", waiting > 0 ? sc.point : 0, "token", waiting > 0 ? sc.token : 0,
                    "unlock_cards", unlock, "click_id", u.id + "-scratch-" + sc.card);
        });
        s.routes.put("openScratch", c -> {
            Server.User u = c.user();
            JsonObject seed = s.seed.getAsJsonObject("scratch");
            Scratch sc = a.scratch(u);
            if (!String.valueOf(sc.card).equals(c.s("scratch_card_id")) || System.currentTimeMillis() < sc.nextAt
                    || a.cardsLeft(u) <= 0) {
                throw new Server.Refusal(-1);
            }
            JsonObject prize = a.draw(seed.getAsJsonArray("prizes"));
            sc.opened = sc.card++;
            sc.point = num(prize, "point");
            sc.token = num(prize, "token");
            sc.nextAt = System.currentTimeMillis() + num(seed, "cooldown_seconds") * 1000L;
            sc.bonus = seed.get("video_bonus").getAsBoolean();
            a.today.merge(Server.todayKey(u, "scratch"), 1, Integer::sum);
            u.book("activity", "Scratch card", sc.point, sc.token);
            return map("point", sc.point, "token", sc.token, "is_watch_video", sc.bonus ? 1 : 0,
                    "click_id", u.id + "-scratch-" + sc.opened);
        });
        // scratch_card_id empty: the video that unlocks cards; the card scratched last: its bonus. Either
        // also uses one of the day's videos (ActivityTabRoutes).
        Server.Route watched = s.routes.get("reportVideoWatched");
        s.routes.put("reportVideoWatched", c -> {
            Server.User u = c.user();
            JsonObject seed = s.seed.getAsJsonObject("scratch");
            Scratch sc = a.scratch(u);
            String card = c.s("scratch_card_id");
            if (card == null || card.isEmpty()) {
                if (a.cardsLeft(u) > 0 || a.count(u, "scratch-unlocks") >= num(seed, "video_unlocks_daily")) {
                    throw new Server.Refusal(-1);
                }
                a.today.merge(Server.todayKey(u, "scratch-unlocks"), 1, Integer::sum);
                return watched.handle(c);
            }
            if (!sc.bonus || !card.equals(String.valueOf(sc.opened))) throw new Server.Refusal(-1);
            sc.bonus = false;
            u.book("activity", "Scratch card video bonus", sc.point, sc.token);
            return watched.handle(c);
        });

        s.routes.put("getClickEarn", c -> {
            Server.User u = c.user();
            JsonArray items = s.seed.getAsJsonArray("click_earn");
            int next = a.clickEarnNext.merge(u.id, 1, Integer::sum) - 1;
            return items.get(next % items.size());
        });
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    long closesAt(JsonObject item) {
        return started + item.get("closes_after_seconds").getAsLong() * 1000L;
    }

    Bet bet(Server.User u, JsonObject item) {
        for (Bet b : bets) {
            if (b.u == u && b.item == item) return b;
        }
        return null;
    }

    int amount(String value) throws Server.Refusal {
        try {
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Server.Refusal(-1);
        }
    }

    /** 0 stakes nothing; else the stake lies within the item's min_<kind>..max_<kind>. */
    boolean inRange(int stake, JsonObject item, String kind) {
        return stake == 0 || stake >= num(item, "min_" + kind) && stake <= num(item, "max_" + kind);
    }

    /** Pays the bets of the items that have closed: the winning option pays stake times odds. */
    void settle() {
        for (Bet b : bets) {
            if (b.settled || System.currentTimeMillis() < closesAt(b.item)) continue;
            b.settled = true;
            if (b.option.get("option_id").getAsInt() != b.item.get("result_option_id").getAsInt()) continue;
            int points = payout(b.points, b.option), tokens = payout(b.tokens, b.option);
            b.record.put("reward_amount", points);
            b.u.book("activity", "Prediction won: " + b.item.get("content").getAsString(), points, tokens).ref = b.record;
        }
    }

    static int payout(int stake, JsonObject option) {
        return new BigDecimal(option.get("odds").getAsString()).multiply(BigDecimal.valueOf(stake))
                .setScale(0, RoundingMode.CEILING).intValue();
    }

    String quizKey(Server.User u, JsonObject q) {
        return Server.todayKey(u, "quiz-" + q.get("id").getAsString());
    }

    /** How many users a question has paid today. */
    int paidToday(JsonObject q) {
        return today.getOrDefault(paidKey(q), 0);
    }

    String paidKey(JsonObject q) {
        return "quiz-" + q.get("id").getAsString() + "/" + LocalDate.now(ZoneOffset.UTC);
    }

    int count(Server.User u, String kind) {
        return today.getOrDefault(Server.todayKey(u, kind), 0);
    }

    Scratch scratch(Server.User u) {
        return scratches.computeIfAbsent(u.id, k -> new Scratch());
    }

    int cardsLeft(Server.User u) {
        JsonObject seed = s.seed.getAsJsonObject("scratch");
        return num(seed, "daily_cards") + count(u, "scratch-unlocks") * num(seed, "video_unlock_cards") - count(u, "scratch");
    }

    /** A prize drawn with the server's random, each as likely as its weight. */
    JsonObject draw(JsonArray prizes) {
        int total = 0;
        for (JsonElement e : prizes) total += num(e.getAsJsonObject(), "weight");
        int r = s.random.nextInt(total);
        for (JsonElement e : prizes) {
            r -= num(e.getAsJsonObject(), "weight");
            if (r < 0) return e.getAsJsonObject();
        }
        throw new IllegalStateException("no prize");
    }
}
