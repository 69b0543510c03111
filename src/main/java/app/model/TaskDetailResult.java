/*
 * Carries one task's detail as Gson parses it: the task header fields, the step list as StepEntity
 * objects, a per-step points array and a list of ExtraBonusEntity rows. The type has only getters,
 * so the screen that shows it reads the result and does not edit it.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.entity.StepEntity;

/**
 * A task's detail as the server computes it for the user: the task, its steps with their state,
 * and its extra bonuses.
 */
public class TaskDetailResult {
    @SerializedName("task_id")
    private long taskId;
    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private String icon;
    @SerializedName("points")
    private int points;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("report_id")
    private String reportId;
    /**
     * Stays 0 when the reply has no such key; TaskNavigator reports the image install only when
     * this is above 0.
     */
    @SerializedName("limit_profit_id")
    private long limitProfitId;
    @SerializedName("is_promote")
    private boolean promote;
    /**
     * Null when absent; TaskNavigator passes an empty array to the step content in that case.
     */
    @SerializedName("step_points")
    private int[] stepPoints;
    /** Index of the step the user is on (1-based); the last step once all are done. */
    @SerializedName("current_step")
    private int currentStep;
    /**
     * Null when absent; TaskNavigator then shows no steps.
     */
    @SerializedName("steps")
    private List<StepEntity> steps;
    @SerializedName("extra_bonus")
    private List<ExtraBonusEntity> extraBonus;

    public long getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getPoints() {
        return points;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getReportId() {
        return reportId;
    }

    public long getLimitProfitId() {
        return limitProfitId;
    }

    public boolean isPromote() {
        return promote;
    }

    public int[] getStepPoints() {
        return stepPoints;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public List<StepEntity> getSteps() {
        return steps;
    }

    public List<ExtraBonusEntity> getExtraBonus() {
        return extraBonus;
    }

    public static class ExtraBonusEntity {
        @SerializedName("type")
        private int type;
        @SerializedName("title")
        private String title;
        /**
         * Each bonus carries a positive and a negative value as two separate ints rather than one
         * signed number.
         */
        @SerializedName("positive_value")
        private int positiveValue;
        @SerializedName("negative_value")
        private int negativeValue;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public int getPositiveValue() {
            return positiveValue;
        }

        public int getNegativeValue() {
            return negativeValue;
        }
    }
}
