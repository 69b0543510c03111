// Part of the server stand-in (see Server): the task detail - a task's steps and their state for the
// user, the step action, the step's open time, the screenshot upload (multipart; the files are kept
// under duit.uploads or a temp dir and the step goes to review), the install-ad upload and link
// events. Tasks come from seed.json "tasks". A step pays its "points" when above 0, else its
// "default_points" (as the step cards show it); the extra bonus pays once every step is done.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Server.map;

class TaskRoutes {
    /** Refusal of an action on a step that is not the user's current, ready step. */
    static final int STEP_LOCKED = -4001;

    /** One user's state of one step. */
    static class StepState {
        long openedAt, reviewAt;
        boolean done;
        final List<String> files = new ArrayList<>();
    }

    final Server s;
    final Map<String, StepState> states = new HashMap<>(); // user id + "/" + step id
    final Set<String> bonusPaid = new HashSet<>(); // user id + "/" + task id
    final Map<String, Set<String>> installAds = new HashMap<>();
    final List<Map<String, Object>> linkEvents = new ArrayList<>();

    TaskRoutes(Server s) {
        this.s = s;
    }

    static TaskRoutes register(Server s) {
        TaskRoutes t = new TaskRoutes(s);
        s.routes.put("getTaskDetail", c -> t.detail(c.user(), t.task(c.s("task_id"))));
        // The task list sends the task as "adid" with step -1: the step the user is on.
        s.routes.put("getTaskAction", c -> t.action(c.user(), c.s("task_id") != null ? c.s("task_id") : c.s("adid"), c.s("step_id")));
        s.routes.put("checkStepStartable", c -> t.startable(c.user(), c.s("task_id"), c.s("step_id")));
        s.routes.put("uploadStepImage", c -> t.upload(c.user(), c.s("step_id"), c.body));
        s.routes.put("uploadImageInstallAd", c -> {
            Server.User u = c.user();
            for (JsonElement e : s.seed.getAsJsonArray("tasks")) {
                JsonObject task = e.getAsJsonObject();
                if (task.has("limit_profit_id") && task.get("limit_profit_id").getAsString().equals(c.s("limit_profit_id"))) {
                    t.installAds.computeIfAbsent(u.id, k -> new HashSet<>()).add(c.s("limit_profit_id"));
                    return null;
                }
            }
            throw new Server.Refusal(-1);
        });
        s.routes.put("uploadLinkEvent", c -> {
            if (c.s("link_hash_id") == null || c.s("event") == null) throw new Server.Refusal(-1);
            t.linkEvents.add(map("link_hash_id", c.s("link_hash_id"), "intent_url", c.s("intent_url"),
                    "event", c.s("event"), "device_id", c.s("device_id"), "at", System.currentTimeMillis()));
            return map("link_hash_id", c.s("link_hash_id"), "event", c.s("event"));
        });
        // The balance counts the steps whose wait or review is over by now.
        Server.Route points = s.routes.get("getPoints");
        s.routes.put("getPoints", c -> {
            for (JsonElement e : s.seed.getAsJsonArray("tasks")) t.refresh(c.user(), e.getAsJsonObject(), System.currentTimeMillis());
            return points.handle(c);
        });
        return t;
    }

    JsonObject task(String taskId) throws Server.Refusal {
        for (JsonElement e : s.seed.getAsJsonArray("tasks")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(taskId)) return e.getAsJsonObject();
        }
        throw new Server.Refusal(-1);
    }

    static List<JsonObject> steps(JsonObject task) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : task.getAsJsonArray("steps")) list.add(e.getAsJsonObject());
        return list;
    }

    static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    static int pay(JsonObject step) {
        return num(step, "points") > 0 ? num(step, "points") : num(step, "default_points");
    }

    StepState state(Server.User u, JsonObject step) {
        return states.computeIfAbsent(u.id + "/" + step.get("step_id").getAsString(), k -> new StepState());
    }

    boolean waiting(JsonObject step, StepState st, long now) {
        return !st.done && st.openedAt > 0 && num(step, "wait") > 0 && now < st.openedAt + num(step, "wait") * 1000L;
    }

    /** Finishes the steps whose wait or review is over, paying their points; returns the index of the
     * first step not done (one past the last when all are). */
    int refresh(Server.User u, JsonObject task, long now) {
        int current = 0;
        List<JsonObject> steps = steps(task);
        for (int i = 0; i < steps.size(); i++) {
            JsonObject step = steps.get(i);
            StepState st = state(u, step);
            boolean waitOver = st.openedAt > 0 && num(step, "type") != 6 && !waiting(step, st, now);
            boolean reviewOver = st.reviewAt > 0 && now >= st.reviewAt + num(task, "review_seconds") * 1000L;
            if (!st.done && current == 0 && (waitOver || reviewOver)) {
                st.done = true;
                u.book("task", task.get("title").getAsString(), pay(step), 0).ref = map("step_id", i + 1, "max_step", steps.size());
            }
            if (!st.done && current == 0) current = i + 1;
        }
        if (current == 0) {
            if (bonusPaid.add(u.id + "/" + task.get("id").getAsString()) && task.has("extra_bonus")) {
                for (JsonElement e : task.getAsJsonArray("extra_bonus")) {
                    u.book("task", e.getAsJsonObject().get("title").getAsString(), num(e.getAsJsonObject(), "value"), 0);
                }
            }
            current = steps.size() + 1;
        }
        return current;
    }

    /** Whether the user has begun the task (opened, sent or finished a step) and not finished all its steps. */
    boolean inProgress(Server.User u, JsonObject task) {
        boolean begun = false;
        for (JsonObject step : steps(task)) {
            StepState st = state(u, step);
            begun |= st.openedAt > 0 || st.reviewAt > 0 || st.done;
        }
        return begun && refresh(u, task, System.currentTimeMillis()) <= steps(task).size();
    }

    Object detail(Server.User u, JsonObject task) {
        long now = System.currentTimeMillis();
        int current = refresh(u, task, now);
        List<Object> steps = new ArrayList<>();
        List<Integer> stepPoints = new ArrayList<>();
        int total = 0;
        boolean promote = false;
        List<JsonObject> list = steps(task);
        for (int i = 0; i < list.size(); i++) {
            JsonObject step = list.get(i);
            StepState st = state(u, step);
            boolean active = current == i + 1, review = st.reviewAt > 0 && !st.done;
            JsonObject m = step.deepCopy();
            m.remove("wait");
            m.addProperty("index", i + 1);
            m.addProperty("active", active);
            m.addProperty("completed", st.done);
            m.addProperty("ready", active && !review && !waiting(step, st, now));
            m.addProperty("wait_tip", review ? task.get("review_tip").getAsString() : null);
            m.addProperty("base_wait", num(step, "wait"));
            m.addProperty("extra_wait", 0);
            steps.add(m);
            stepPoints.add(num(step, "default_points"));
            total += pay(step);
            promote |= num(step, "points") > 0;
        }
        List<Object> bonus = new ArrayList<>();
        if (task.has("extra_bonus")) {
            for (JsonElement e : task.getAsJsonArray("extra_bonus")) {
                int value = num(e.getAsJsonObject(), "value");
                boolean done = current > list.size();
                bonus.add(map("type", done ? 1 : 0, "title", e.getAsJsonObject().get("title").getAsString(),
                        "positive_value", done ? value : 0, "negative_value", done ? 0 : value));
                total += value;
            }
        }
        return map("task_id", task.get("id").getAsLong(), "title", task.get("title").getAsString(),
                "icon", task.get("icon").getAsString(), "points", total,
                "package_name", task.get("package_name").getAsString(), "report_id", task.get("report_id").getAsString(),
                "limit_profit_id", num(task, "limit_profit_id"), "is_promote", promote, "step_points", stepPoints,
                "current_step", Math.min(current, list.size()), "steps", steps, "extra_bonus", bonus);
    }

    /** The task's step with that id, checked to be the user's current, ready step. */
    JsonObject currentStep(Server.User u, JsonObject task, String stepId, long now) throws Server.Refusal {
        int current = refresh(u, task, now);
        List<JsonObject> list = steps(task);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("step_id").getAsString().equals(stepId) || ("-1".equals(stepId) && current == i + 1)) {
                StepState st = state(u, list.get(i));
                if (current != i + 1 || st.reviewAt > 0 || waiting(list.get(i), st, now)) throw new Server.Refusal(STEP_LOCKED);
                return list.get(i);
            }
        }
        throw new Server.Refusal(-1);
    }

    Object action(Server.User u, String taskId, String stepId) throws Server.Refusal {
        long now = System.currentTimeMillis();
        JsonObject task = task(taskId);
        JsonObject step = currentStep(u, task, stepId, now);
        state(u, step).openedAt = now;
        refresh(u, task, now);
        return null;
    }

    Object startable(Server.User u, String taskId, String stepId) throws Server.Refusal {
        long now = System.currentTimeMillis();
        JsonObject task = task(taskId);
        int current = refresh(u, task, now);
        List<JsonObject> list = steps(task);
        for (int i = 0; i < list.size(); i++) {
            JsonObject step = list.get(i);
            if (!step.get("step_id").getAsString().equals(stepId)) continue;
            StepState st = state(u, step);
            boolean waiting = waiting(step, st, now);
            long until = st.openedAt + num(step, "wait") * 1000L;
            return map("startable", current == i + 1 && st.reviewAt == 0 && !waiting,
                    "next_click_time", waiting ? Instant.ofEpochMilli(until).toString() : null,
                    "requirement", map("data", map("server_current_time", now / 1000, "remain", waiting ? (until - now + 999) / 1000 : 0)));
        }
        throw new Server.Refusal(-1);
    }

    Object upload(Server.User u, String stepId, byte[] body) throws Server.Refusal {
        long now = System.currentTimeMillis();
        for (JsonElement e : s.seed.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            for (JsonObject step : steps(task)) {
                if (!step.get("step_id").getAsString().equals(stepId)) continue;
                currentStep(u, task, stepId, now);
                if (num(step, "type") != 6) throw new Server.Refusal(STEP_LOCKED);
                List<Multipart> files = Multipart.parse(body);
                files.removeIf(f -> !"file".equals(f.name));
                if (files.isEmpty()) throw new Server.Refusal(-1);
                StepState st = state(u, step);
                try {
                    Path dir = Paths.get(System.getProperty("duit.uploads", System.getProperty("java.io.tmpdir") + "/duit-uploads"), u.id);
                    Files.createDirectories(dir);
                    for (Multipart f : files) {
                        Path p = dir.resolve(stepId + "-" + now + "-" + st.files.size() + ".jpg");
                        Files.write(p, f.data);
                        st.files.add(p.toString());
                    }
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
                st.reviewAt = now;
                return null;
            }
        }
        throw new Server.Refusal(-1);
    }
}
