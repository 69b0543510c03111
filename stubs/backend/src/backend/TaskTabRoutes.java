// Part of the server stand-in (see Server): the task tab - its categories and the paged task list
// of a category, and the scroll banners above it. Categories come from seed.json "task_categories";
// tasks from "tasks", each in its "category" (the first category when it names none). A task's
// points are what its steps pay: "points" when above 0, else "default_points".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Server.map;

class TaskTabRoutes {

    static void register(Server s) {
        s.routes.put("getTaskCategories", c -> {
            List<Object> categories = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("task_categories")) {
                int id = e.getAsJsonObject().get("id").getAsInt();
                categories.add(map("id", id, "name", e.getAsJsonObject().get("name").getAsString(),
                        "empty", tasks(s, id).isEmpty()));
            }
            return map("categories", categories);
        });
        // offset: how many tasks of the category the app already has (absent on the first page)
        s.routes.put("getTaskList", c -> {
            List<JsonObject> tasks = tasks(s, Integer.parseInt(c.s("category_id")));
            int offset = c.s("offset") == null ? 0 : Integer.parseInt(c.s("offset"));
            int end = Math.min(tasks.size(), offset + Integer.parseInt(c.s("limit")));
            List<Object> page = new ArrayList<>();
            for (JsonObject t : tasks.subList(Math.min(offset, end), end)) page.add(entity(t));
            return map("data", page, "meta", map("offset", end, "priority", 0, "more", end < tasks.size() ? 1 : 0));
        });
        s.routes.put("getScrollBanners", c -> s.seed.has("scroll_banners") ? s.seed.get("scroll_banners") : new JsonArray());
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
        for (JsonElement e : t.getAsJsonArray("steps")) {
            JsonObject step = e.getAsJsonObject();
            points += step.get("points").getAsInt() > 0 ? step.get("points").getAsInt() : step.get("default_points").getAsInt();
        }
        String outline = t.getAsJsonArray("steps").get(0).getAsJsonObject().get("title").getAsString();
        return map("type", 1, "id", t.get("id").getAsLong(), "name", t.get("title").getAsString(), "outline", outline,
                "points", points, "icon", t.get("icon").getAsString(), "list_image", t.get("icon").getAsString());
    }
}
