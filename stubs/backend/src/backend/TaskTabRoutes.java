// Part of the server stand-in (see Server): the task tab - its categories and the paged task list
// of a category, the scroll banners above it and their clicks, and the daily check-in. Categories
// come from seed.json "task_categories", led by category -1, the user's tasks in progress (begun and
// not finished, as TaskRoutes keeps them); tasks from "tasks", each in its "category" (the first
// category when it names none). A task's points are what its steps pay: "points" when above 0, else
// "default_points". Check-in: "check_in" "awards" pays one award a day (UTC) in a row; a missed day
// or a full round starts again at the first. The activity tab lists category -1 as its unfinished tasks.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Server.map;

class TaskTabRoutes {
    static final int IN_PROGRESS = -1;

    /** One user's run of daily check-ins: its first and last day and how many days it has. */
    static class CheckIn {
        LocalDate first, last;
        int days;
    }

    final Server s;
    final TaskRoutes taskRoutes;
    final Map<String, CheckIn> checkIns = new HashMap<>(); // by user id
    final Map<String, Integer> bannerClicks = new HashMap<>(); // user id + "/" + banner id

    TaskTabRoutes(Server s, TaskRoutes taskRoutes) {
        this.s = s;
        this.taskRoutes = taskRoutes;
    }

    static void register(Server s, TaskRoutes taskRoutes) {
        TaskTabRoutes t = new TaskTabRoutes(s, taskRoutes);
        s.routes.put("getTaskCategories", c -> {
            Server.User u = c.user();
            List<Object> categories = new ArrayList<>();
            categories.add(map("id", IN_PROGRESS, "name", "In progress", "empty", t.tasks(u, IN_PROGRESS).isEmpty()));
            for (JsonElement e : s.seed.getAsJsonArray("task_categories")) {
                int id = e.getAsJsonObject().get("id").getAsInt();
                categories.add(map("id", id, "name", e.getAsJsonObject().get("name").getAsString(),
                        "empty", tasks(s, id).isEmpty()));
            }
            return map("categories", categories);
        });
        // offset: how many tasks of the category the app already has (absent on the first page)
        s.routes.put("getTaskList", c -> {
            List<JsonObject> tasks = t.tasks(c.user(), Integer.parseInt(c.s("category_id")));
            int offset = c.s("offset") == null ? 0 : Integer.parseInt(c.s("offset"));
            int end = Math.min(tasks.size(), offset + Integer.parseInt(c.s("limit")));
            List<Object> page = new ArrayList<>();
            for (JsonObject task : tasks.subList(Math.min(offset, end), end)) page.add(entity(task));
            return map("data", page, "meta", map("offset", end, "priority", 0, "more", end < tasks.size() ? 1 : 0));
        });
        s.routes.put("getScrollBanners", c -> s.seed.has("scroll_banners") ? s.seed.get("scroll_banners") : new JsonArray());
        // The body is the JSON {"banner_id", "action"}; a banner no longer served, or whose task is gone, is refused.
        s.routes.put("clickScrollBanner", c -> {
            Server.User u = c.user();
            JsonObject click = JsonParser.parseString(new String(c.body, StandardCharsets.UTF_8)).getAsJsonObject();
            String id = click.get("banner_id").getAsString();
            for (JsonElement e : s.seed.has("scroll_banners") ? s.seed.getAsJsonArray("scroll_banners") : new JsonArray()) {
                JsonObject banner = e.getAsJsonObject();
                if (!banner.get("banner_id").getAsString().equals(id)) continue;
                if (banner.get("action").getAsInt() == 5) taskRoutes.task(banner.get("task_id").getAsString());
                t.bannerClicks.merge(u.id + "/" + id, 1, Integer::sum);
                return null;
            }
            throw new Server.Refusal(-1);
        });
        // The activity tab's unfinished tasks: category -1's, each with its steps and the number of the
        // first step not done (unfinish_count), under seed.json "unfinished_tasks" "title".
        s.routes.put("getUnfinishedTaskList", c -> {
            Server.User u = c.user();
            List<Object> list = new ArrayList<>();
            for (JsonObject task : t.tasks(u, IN_PROGRESS)) {
                Map<String, Object> row = entity(task);
                list.add(map("id", row.get("id"), "icon_url", row.get("icon"), "title", row.get("name"), "point", row.get("points"),
                        "total_steps", task.getAsJsonArray("steps").size(),
                        "unfinish_count", taskRoutes.refresh(u, task, System.currentTimeMillis())));
            }
            if (list.isEmpty()) throw new Server.Refusal(-6001); // the tab hides the section on a refusal
            return map("title", s.seed.getAsJsonObject("unfinished_tasks").get("title").getAsString(), "task_list", list);
        });
        s.routes.put("getCheckInInfo", c -> t.checkInInfo(c.user(), null));
        s.routes.put("checkIn", c -> {
            Server.User u = c.user();
            LocalDate today = LocalDate.now(ZoneOffset.UTC);
            CheckIn ci = t.checkIns.computeIfAbsent(u.id, k -> new CheckIn());
            if (today.equals(ci.last)) throw new Server.Refusal(-1);
            if (t.days(ci, today) == 0) {
                ci.first = today;
                ci.days = 0;
            }
            ci.days++;
            ci.last = today;
            JsonObject award = t.awards().get(ci.days - 1).getAsJsonObject();
            int point = award.get("point").getAsInt(), token = award.get("token").getAsInt();
            u.book("activity", "Day " + ci.days + " check-in", point, token);
            String words = "Day " + ci.days + " check-in: +" + (point > 0 ? point + " points" : token + " tokens");
            // The reward dialog; its button opens the points history, where the check-in is listed.
            Map<String, Object> info = t.checkInInfo(u, words);
            info.put("reward_popup", map("voucher_id", u.ledger.size(), "reward_type", point > 0 ? 1 : 2, "title", "Check-in reward", "tips", words));
            return info;
        });
    }

    JsonArray awards() {
        return s.seed.getAsJsonObject("check_in").getAsJsonArray("awards");
    }

    /** The days of the run that still counts today: the run itself when it reached yesterday and is not full, else 0. */
    int days(CheckIn ci, LocalDate today) {
        if (ci == null || ci.last == null) return 0;
        if (ci.last.equals(today)) return ci.days;
        return ci.last.equals(today.minusDays(1)) && ci.days < awards().size() ? ci.days : 0;
    }

    static long seconds(LocalDate day) {
        return day == null ? 0 : day.atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }

    Map<String, Object> checkInInfo(Server.User u, String actionWords) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        CheckIn ci = checkIns.get(u.id);
        int days = days(ci, today);
        List<Integer> points = new ArrayList<>();
        for (JsonElement e : awards()) points.add(e.getAsJsonObject().get("point").getAsInt());
        return map("start_sign_ts", days > 0 ? seconds(ci.first) : 0, "last_sign_ts", ci == null ? 0 : seconds(ci.last),
                "today_ts", seconds(today), "message_type", 1, "show_remind", 0, "sign_days", days,
                "awards", awards(), "signed", ci != null && today.equals(ci.last) ? 1 : 0, "is_v2", 1,
                "point_list", points, "add_point", 0, "action_words", actionWords, "rule_type", 0,
                "rule", s.seed.getAsJsonObject("check_in").get("rule").getAsString());
    }

    /** The user's tasks of a category: category -1 holds the ones in progress. */
    List<JsonObject> tasks(Server.User u, int categoryId) {
        if (categoryId != IN_PROGRESS) return tasks(s, categoryId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("tasks")) {
            if (taskRoutes.inProgress(u, e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        return list;
    }

    static List<JsonObject> tasks(Server s, int categoryId) {
        int first = s.seed.getAsJsonArray("task_categories").get(0).getAsJsonObject().get("id").getAsInt();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if ((t.has("category") ? t.get("category").getAsInt() : first) == categoryId) list.add(t);
        }
        return list;
    }

    /** A task as a row of the list: type 1, a step task that opens the task detail. */
    static Map<String, Object> entity(JsonObject t) {
        int points = 0;
        for (JsonObject step : TaskRoutes.steps(t)) points += TaskRoutes.pay(step);
        String outline = t.getAsJsonArray("steps").get(0).getAsJsonObject().get("title").getAsString();
        return map("type", 1, "id", t.get("id").getAsLong(), "name", t.get("title").getAsString(), "outline", outline,
                "points", points, "icon", t.get("icon").getAsString(), "list_image", t.get("icon").getAsString());
    }
}
