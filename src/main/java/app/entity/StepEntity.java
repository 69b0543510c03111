/*
 * Holds one task step parsed by Gson from the server's JSON: its content, timing, reward and
 * state, each read through a getter. The selection flag is the only value the app changes, and
 * Gson neither reads nor writes it because the field is transient. A field missing from the JSON
 * stays at its Java default of 0, false or null.
 */
package app.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One step of a task and its state for the user. A step is active while the user is on it, ready
 * once it can be done (not waiting or under review), and completed when done.
 */
public class StepEntity {
    /** Type of a step that asks for screenshots. */
    public static final int TYPE_UPLOAD_IMAGE = 6;

    @SerializedName("step_id")
    private long stepId;
    @SerializedName("index")
    private int index;
    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("keyword")
    private String keyword;
    @SerializedName("description_html")
    private String descriptionHtml;
    /**
     * Gson fills these two lists only when the JSON carries them, so either can be null.
     */
    @SerializedName("image_urls")
    private List<String> imageUrls;
    @SerializedName("image_descs")
    private List<String> imageDescs;
    @SerializedName("example_url")
    private String exampleUrl;
    @SerializedName("link")
    private String link;
    @SerializedName("link_hash_id")
    private String linkHashId;
    /**
     * The countdown, the two waits and appTargetTime are kept as the server sent them; nothing
     * here checks or combines them.
     */
    @SerializedName("count_down_seconds")
    private int countDownSeconds;
    @SerializedName("action_text")
    private String actionText;
    @SerializedName("points")
    private int points;
    @SerializedName("default_points")
    private int defaultPoints;
    @SerializedName("open_mode")
    private int openMode;
    @SerializedName("app_target_time")
    private int appTargetTime;
    @SerializedName("wait_tip")
    private String waitTip;
    @SerializedName("base_wait")
    private long baseWait;
    @SerializedName("extra_wait")
    private long extraWait;
    /**
     * The three state flags are separate booleans from the server, and this class does not relate
     * them to each other.
     */
    @SerializedName("active")
    private boolean active;
    @SerializedName("ready")
    private boolean ready;
    @SerializedName("completed")
    private boolean completed;
    /** Whether the step indicator shows this step as the one on screen; set by the screen. */
    private transient boolean selected;

    public long getStepId() {
        return stepId;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getDescriptionHtml() {
        return descriptionHtml;
    }

    /**
     * Returns the parsed list itself, not a copy, so a caller that changes it changes this step.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public List<String> getImageDescs() {
        return imageDescs;
    }

    public String getExampleUrl() {
        return exampleUrl;
    }

    public String getLink() {
        return link;
    }

    public String getLinkHashId() {
        return linkHashId;
    }

    public int getCountDownSeconds() {
        return countDownSeconds;
    }

    public String getActionText() {
        return actionText;
    }

    public int getPoints() {
        return points;
    }

    public int getDefaultPoints() {
        return defaultPoints;
    }

    public int getOpenMode() {
        return openMode;
    }

    public int getAppTargetTime() {
        return appTargetTime;
    }

    public String getWaitTip() {
        return waitTip;
    }

    public long getBaseWait() {
        return baseWait;
    }

    public long getExtraWait() {
        return extraWait;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * This is the only setter, and the flag it sets lives only in memory, so it is lost when the
     * step is parsed again.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
