/*
 * Gson model of task list metadata: three int values (priority, offset, more) plus a nested
 * TaskPointReward, all exposed through getters only.
 */
package app.task2;

import com.google.gson.annotations.SerializedName;

/**
 * meta of the task list, with the task_point_reward settings
 */
public class TaskMeta {

    @SerializedName("priority")
    private int priority;

    @SerializedName("offset")
    private int offset;

    /**
     * Declared as an int rather than a boolean, so the JSON value here must be numeric.
     */
    @SerializedName("more")
    private int more;

    /**
     * Null when the response has no task_point_reward object, so reading its fields without a
     * check would throw NullPointerException.
     */
    @SerializedName("task_point_reward")
    private TaskPointReward taskPointReward;

    public int getMore() {
        return more;
    }

    public int getOffset() {
        return offset;
    }

    public int getPriority() {
        return priority;
    }

    public TaskPointReward getTaskPointReward() {
        return taskPointReward;
    }

    /**
     * Reward timing settings: two long values (first_get_task_list, durations), an int
     * reward_ratio and two boolean flags; missing keys leave 0 or false.
     */
    public static class TaskPointReward {

        @SerializedName("first_get_task_list")
        private long firstGetTaskList;

        @SerializedName("durations")
        private long durations;

        @SerializedName("in_time_schedule")
        private boolean inTimeSchedule;

        @SerializedName("reward_ratio")
        private int rewardRatio;

        @SerializedName("need_show_reward")
        private boolean needShowReward;

        public long getDurations() {
            return durations;
        }

        public long getFirstGetTaskList() {
            return firstGetTaskList;
        }

        public int getRewardRatio() {
            return rewardRatio;
        }

        public boolean isInTimeSchedule() {
            return inTimeSchedule;
        }

        public boolean isNeedShowReward() {
            return needShowReward;
        }
    }
}
