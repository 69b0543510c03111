/*
 * Describes one betting event as sent in JSON, with its choices held in the nested BettingOption
 * list. Gson fills the annotated fields. The open flag and each option's selected flag are
 * client-side state that callers change through setters. countdown can also be set, so a caller
 * can overwrite the server value in place.
 */
package app.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BettingEntity {
    @SerializedName("id")
    private int id;
    @SerializedName("event_start_time")
    private String eventStartTime;
    @SerializedName("content")
    private String content;
    @SerializedName("options")
    private List<BettingOption> options;
    @SerializedName("min_point")
    private int minPoint;
    @SerializedName("max_point")
    private int maxPoint;
    @SerializedName("min_token")
    private int minToken;
    @SerializedName("max_token")
    private int maxToken;
    /**
     * Stored as a long, unlike the int limits. The class never decrements it, so any ticking must
     * happen in a caller through setCountdown.
     */
    @SerializedName("countdown")
    private long countdown;

    /**
     * Has no SerializedName and starts false; within this class only setOpen changes it.
     */
    private boolean open = false;

    public String getContent() {
        return content;
    }

    public long getCountdown() {
        return countdown;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public int getId() {
        return id;
    }

    public int getMaxPoint() {
        return maxPoint;
    }

    public int getMaxToken() {
        return maxToken;
    }

    public int getMinPoint() {
        return minPoint;
    }

    public int getMinToken() {
        return minToken;
    }

    public List<BettingOption> getOptions() {
        return options;
    }

    public boolean getOpen() {
        return open;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public String toString() {
        // The printed labels are fixed strings such as BettingListEntity, optionsList and isOpen,
        // so they do not follow renames of the class or its fields.
        return "BettingListEntity{" + "content='" + content + '\'' + ", eventStartTime='" + eventStartTime + '\'' + ", optionsList=" + options + ", minPoint=" + minPoint + ", maxPoint=" + maxPoint + ", minToken=" + minToken + ", maxToken=" + maxToken + ", countdown=" + countdown + ", id=" + id + ", isOpen=" + open + '}';
    }

    public static class BettingOption {

        @SerializedName("option_id")
        private int optionId;
        @SerializedName("option")
        private String option;
        @SerializedName("odds")
        private double odds;
        /**
         * Client-side pick state with no JSON key; it starts false and only setSelected changes
         * it.
         */
        private boolean selected;

        public double getOdds() {
            return odds;
        }

        public String getOption() {
            return option;
        }

        public int getOptionId() {
            return optionId;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }


}
