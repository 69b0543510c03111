package app.user2;

import com.google.gson.annotations.SerializedName;

/**
 * An in-house interstitial: the task it promotes, the rule that showed it, and its status (code 1:
 * the click goes straight to the task).
 */
public class InterstitialAd {
    @SerializedName("task")
    private Task task;
    @SerializedName("rule")
    private Rule rule;
    @SerializedName("status")
    private Status status;

    public Task getTask() {
        return task;
    }

    public Rule getRule() {
        return rule;
    }

    public Status getStatus() {
        return status;
    }

    public static class Task {
        @SerializedName("task_id")
        private long taskId;

        public long getTaskId() {
            return taskId;
        }
    }

    public static class Rule {
        @SerializedName("id")
        private long id;

        public long getId() {
            return id;
        }
    }

    public static class Status {
        @SerializedName("code")
        private int code;

        public int getCode() {
            return code;
        }
    }
}
