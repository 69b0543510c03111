package app.task2;

import l4.c;

/**
 * meta of the task list, with the task_point_reward settings
 */
public class TaskMeta {

    @c("priority")
    private int priority;

    @c("offset")
    private int offset;

    @c("more")
    private int more;

    @c("task_point_reward")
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

    public static class TaskPointReward {

        @c("first_get_task_list")
        private long firstGetTaskList;

        @c("durations")
        private long durations;

        @c("in_time_schedule")
        private boolean inTimeSchedule;

        @c("reward_ratio")
        private int rewardRatio;

        @c("need_show_reward")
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
