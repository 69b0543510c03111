// Part of the server stand-in (see Server): a goods' detail and its redeem for every kind of goods,
// the user's phone bound by an SMS code, and the user's PayPal account.
// Goods come from seed.json "exchange" (see ExchangeTabRoutes); what a goods sets: points or tokens
// (its cost), detail_type (1 e-wallet or, with account_type 6, PayPal; 2 data top-up to the bound
// phone; 3 phone credit; 4 game top-up; 5 gift card), new_user (only for a user's first exchange),
// daily_stock (redeems a day, all users), countdown (seconds from the server's start until the offer
// ends), settle ("done" or "refused") and settle_seconds, and the texts the screens show.
// A redeem books its cost at once ("withdraw" for cash-outs, else "exchange") and is recorded as
// processing (status 1); it settles after settle_seconds: done (2), or rejected (4) with the cost
// booked back and the goods' settle_reason as its reason.
// SMS codes are written to the server's standard output (target/server.log under ./run) as the SMS
// stand-in; seed.json "exchange_redeem" gives the settle time and the code's life, resend wait and
// daily count.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static backend.Server.map;

class ExchangeRoutes {
    /** The phone a code was sent to: the code, when it stops working, when it was sent, and how many were sent on day. */
    static class SmsCode {
        String code;
        long expires, sent;
        LocalDate day;
        int sentToday;
    }

    static void register(Server s) {
        long opened = System.currentTimeMillis();
        JsonObject rules = s.seed.getAsJsonObject("exchange_redeem");
        Map<String, Integer> stockUsed = new HashMap<>();
        Map<String, SmsCode> codes = new HashMap<>();
        SecureRandom random = new SecureRandom();
        ScheduledExecutorService settler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "exchange-settler");
            t.setDaemon(true);
            return t;
        });

        s.routes.put("getExchangeDetail", c -> {
            Server.User u = c.user();
            JsonObject g = goods(s, c.s("good_id"));
            int points = TaskRoutes.num(g, "points"), tokens = TaskRoutes.num(g, "tokens");
            boolean payPal = TaskRoutes.num(g, "account_type") == 6;
            long left = left(g, opened);
            return map("points", points, "coins", tokens, "amount", g.get("amount").getAsDouble(),
                    "point_enough", points > 0 ? u.points >= points : u.tokens >= tokens,
                    "rule", text(g, "rule"), "description", text(g, "description"),
                    "wallet_name", text(g, "wallet_name"), "goods_name", text(g, "title"),
                    "goods_type", TaskRoutes.num(g, "goods_type"), "account_type", TaskRoutes.num(g, "account_type"),
                    "account", payPal ? u.payPalEmail : TaskRoutes.num(g, "detail_type") == 5 ? lastAccount(u, g) : u.phone,
                    "email", payPal ? u.payPalEmail : null, "payee_first_name", payPal ? u.payPalFirstName : null,
                    "payee_last_name", payPal ? u.payPalLastName : null,
                    "countdown_seconds", left == Long.MAX_VALUE ? 0 : left,
                    "carrier", text(g, "carrier"), "unit", TaskRoutes.num(g, "unit"),
                    "channel_id", TaskRoutes.num(g, "channel_id"), "coin_unit", text(g, "coin_unit"),
                    "input_mode", TaskRoutes.num(g, "input_mode"));
        });

        s.routes.put("applyExchange", c -> {
            Server.User u = c.user();
            JsonObject g = goods(s, c.s("good_id"));
            if (left(g, opened) <= 0) throw new Server.Refusal(-4009);
            int kind = TaskRoutes.num(g, "detail_type");
            String account = kind == 4 ? c.s("player_id") : c.s("account");
            if (account == null) account = "";
            if (TaskRoutes.num(g, "account_type") == 6 && kind == 1) {
                // PayPal: the account bound by bindPayPal, to payees named in Latin letters.
                if (!account.equalsIgnoreCase(String.valueOf(u.payPalEmail))) throw new Server.Refusal(-4001);
                if (!latin(c.s("payee_first_name")) || !latin(c.s("payee_last_name"))) throw new Server.Refusal(-3029);
            } else if (kind == 2) {
                if (!account.equals(u.phone)) throw new Server.Refusal(-4001);
            } else if (kind == 4) {
                if (!account.matches("\\d{1,20}")) throw new Server.Refusal(-4001);
            } else if (kind == 5) {
                if (!account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Server.Refusal(-4001);
            } else if (!account.matches("\\d{8,15}")) {
                throw new Server.Refusal(-4001);
            }
            if (g.has("new_user") && g.get("new_user").getAsBoolean()) {
                for (Object e : u.exchanges) {
                    if (!Integer.valueOf(4).equals(((Map<?, ?>) e).get("status"))) throw new Server.Refusal(-4003);
                }
            }
            String stockKey = g.get("good_id").getAsString() + "/" + LocalDate.now(ZoneOffset.UTC);
            if (g.has("daily_stock") && stockUsed.getOrDefault(stockKey, 0) >= g.get("daily_stock").getAsInt()) {
                throw new Server.Refusal(-4002);
            }
            int points = TaskRoutes.num(g, "points"), tokens = TaskRoutes.num(g, "tokens");
            if (points > 0 ? u.points < points : u.tokens < tokens) throw new Server.Refusal(-4004);

            stockUsed.merge(stockKey, 1, Integer::sum);
            String title = g.get("title").getAsString();
            String ledgerKind = kind == 1 ? "withdraw" : "exchange";
            Map<String, Object> record = map("id", u.exchanges.size() + 1, "good_id", g.get("good_id").getAsLong(),
                    "title", title, "amount", g.get("amount").getAsDouble(), "account", account,
                    "points", points, "tokens", tokens, "status", 1, "time", System.currentTimeMillis());
            u.exchanges.add(record);
            u.book(ledgerKind, title, -points, -tokens).ref = record;
            boolean refuse = "refused".equals(text(g, "settle"));
            long after = g.has("settle_seconds") ? g.get("settle_seconds").getAsLong() : rules.get("settle_seconds").getAsLong();
            settler.schedule(() -> {
                synchronized (s) {
                    record.put("status", refuse ? 4 : 2);
                    record.put("settled_time", System.currentTimeMillis());
                    if (refuse) {
                        record.put("reason", text(g, "settle_reason"));
                        u.book(ledgerKind, title, points, tokens).ref = record;
                    }
                }
            }, after, TimeUnit.SECONDS);
            // 1: under review, which the screens answer with the "being processed" dialog.
            return map("status", 1);
        });

        s.routes.put("checkPhoneUsed", c -> {
            c.user();
            Server.User holder = phoneHolder(s, c.s("phone"));
            return map("is_used", holder != null && holder != c.user() ? 1 : 0,
                    "user_name", holder == null ? null : holder.name, "points", holder == null ? 0 : holder.points,
                    "facebook", null, "instagram", null, "whatsapp", null);
        });

        s.routes.put("sendSmsCode", c -> {
            if (!"1".equals(c.s("verify_type"))) c.user();
            String phone = c.s("phone");
            if (phone == null || !phone.matches("\\d{8,15}")) throw new Server.Refusal(-3014);
            JsonObject sms = rules.getAsJsonObject("sms");
            long now = System.currentTimeMillis();
            SmsCode code = codes.computeIfAbsent(phone, p -> new SmsCode());
            if (now - code.sent < sms.get("resend_seconds").getAsLong() * 1000) throw new Server.Refusal(-3011);
            LocalDate today = LocalDate.now(ZoneOffset.UTC);
            if (!today.equals(code.day)) {
                code.day = today;
                code.sentToday = 0;
            }
            if (code.sentToday >= sms.get("per_day").getAsInt()) throw new Server.Refusal(-3012);
            code.code = String.format("%06d", random.nextInt(1_000_000));
            code.sent = now;
            code.expires = now + sms.get("code_seconds").getAsLong() * 1000;
            code.sentToday++;
            System.out.println("SMS to +" + c.s("area") + " " + phone + ": your Duit code is " + code.code
                    + " (valid " + sms.get("code_seconds").getAsLong() + " s)");
            // 8: the code went by SMS to the phone.
            return map("count", 8, "sms_interval", sms.get("resend_seconds").getAsInt());
        });

        s.routes.put("verifyPhone", c -> {
            Server.User u = c.user();
            String phone = c.s("phone");
            SmsCode code = phone == null ? null : codes.get(phone);
            if (code == null || code.code == null || !code.code.equals(c.s("verify_code"))
                    || System.currentTimeMillis() > code.expires) throw new Server.Refusal(-3015);
            Server.User holder = phoneHolder(s, phone);
            if (holder != null && holder != u) throw new Server.Refusal(-3014);
            code.code = null;
            u.phone = phone;
            u.area = c.s("area");
            return null;
        });

        s.routes.put("checkPayPal", c -> {
            checkPayPal(s, c, c.s("pay_pal_email"));
            return null;
        });

        s.routes.put("bindPayPal", c -> {
            Server.User u = c.user();
            String email = c.s("pay_pal_email");
            checkPayPal(s, c, email);
            String first = c.s("pay_pal_first_name"), last = c.s("pay_pal_last_name");
            if (first == null || first.isBlank() || last == null || last.isBlank()
                    || first.length() > 128 || last.length() > 128) throw new Server.Refusal(-3029);
            u.payPalEmail = email.trim();
            u.payPalFirstName = first;
            u.payPalLastName = last;
            return null;
        });
    }

    static JsonObject goods(Server s, String id) throws Server.Refusal {
        for (JsonElement e : s.seed.getAsJsonObject("exchange").getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("good_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new Server.Refusal(-4009);
    }

    /** Seconds until the goods' offer ends; Long.MAX_VALUE when it has no end. */
    static long left(JsonObject g, long opened) {
        if (!g.has("countdown")) return Long.MAX_VALUE;
        return Math.max(0, (opened + g.get("countdown").getAsLong() * 1000 - System.currentTimeMillis()) / 1000);
    }

    static String text(JsonObject g, String key) {
        return g.has(key) ? g.get(key).getAsString() : null;
    }

    /** The account the user last redeemed this goods to, to fill the form again; null when none. */
    static String lastAccount(Server.User u, JsonObject g) {
        String account = null;
        for (Object e : u.exchanges) {
            Map<?, ?> r = (Map<?, ?>) e;
            if (g.get("good_id").getAsLong() == (Long) r.get("good_id")) account = (String) r.get("account");
        }
        return account;
    }

    static boolean latin(String name) {
        return name != null && name.matches("[A-Za-z][A-Za-z .'-]*");
    }

    static Server.User phoneHolder(Server s, String phone) {
        for (Server.User u : s.users.values()) {
            if (phone != null && phone.equals(u.phone)) return u;
        }
        return null;
    }

    /** -3030 for an address that is not an email's form or that another user holds. */
    static void checkPayPal(Server s, Server.Call c, String email) throws Server.Refusal {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) throw new Server.Refusal(-3030);
        Server.User me = c.userOrNull();
        for (Server.User u : s.users.values()) {
            if (u != me && email.trim().equalsIgnoreCase(u.payPalEmail)) throw new Server.Refusal(-3030);
        }
    }
}
