// Part of the server stand-in (see Server): the exchange tab - the country config, the goods
// categories and the paged goods of a category. The country config is the server's own country and
// app type (seed.json "config"); categories and goods come from seed.json "exchange", each good in
// its "category". Only a category that has goods is listed, and only for the server's app type. A
// good carries the user's balance and whether it covers the good's cost (in points, else tokens).
// Pages: "offset" is how many the app already has (-666 or absent on the first page); the reply's
// meta gives the new offset and, as priority, how many there are in all.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Server.map;

class ExchangeTabRoutes {
    static void register(Server s) {
        s.routes.put("getExchangeAppTypes", c -> {
            c.user();
            return List.of(map("name", s.config().get("country").getAsString(),
                    "version_type", s.config().get("app_type").getAsInt()));
        });
        s.routes.put("getExchangeCategories", c -> {
            c.user();
            List<Object> categories = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonObject("exchange").getAsJsonArray("categories")) {
                if (!goods(s, c, e.getAsJsonObject().get("value").getAsInt()).isEmpty()) categories.add(e);
            }
            return page(c, categories);
        });
        s.routes.put("getExchangeList", c -> {
            Server.User u = c.user();
            List<Object> goods = new ArrayList<>();
            for (JsonObject g : goods(s, c, Integer.parseInt(c.s("type")))) {
                JsonObject good = g.deepCopy();
                good.remove("category");
                int points = TaskRoutes.num(good, "points");
                int tokens = TaskRoutes.num(good, "tokens");
                good.addProperty("user_point", u.points);
                good.addProperty("user_token", u.tokens);
                good.addProperty("can_exchange", (points > 0 ? u.points >= points : u.tokens >= tokens) ? 1 : 0);
                goods.add(good);
            }
            return page(c, goods);
        });
    }

    /** The goods of a category, none when the request's app type is not the server's. */
    static List<JsonObject> goods(Server s, Server.Call c, int category) {
        List<JsonObject> list = new ArrayList<>();
        if (!String.valueOf(s.config().get("app_type").getAsInt()).equals(c.s("app_type"))) return list;
        for (JsonElement e : s.seed.getAsJsonObject("exchange").getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("category").getAsInt() == category) list.add(e.getAsJsonObject());
        }
        return list;
    }

    static Map<String, Object> page(Server.Call c, List<Object> all) {
        int limit = Integer.parseInt(c.s("limit"));
        int offset = c.s("offset") == null ? 0 : Math.max(0, Integer.parseInt(c.s("offset")));
        int end = Math.min(all.size(), offset + limit);
        return map("data", all.subList(Math.min(offset, end), end),
                "meta", map("limit", limit, "offset", end, "priority", all.size()));
    }
}
