package app.model;

import java.util.List;

import l4.c;

/**
 * One betting event. options may be null, and getOptions returns the stored list itself.
 */
public class BettingEntity {
    @c("id")
    private int id;
    @c("event_start_time")
    private String eventStartTime;
    @c("content")
    private String content;
    @c("options")
    private List<BettingOption> options;
    /**
     * Min and max bounds are stored as given; nothing here checks that min does not exceed max.
     */
    @c("min_point")
    private int minPoint;
    @c("max_point")
    private int maxPoint;
    @c("min_token")
    private int minToken;
    @c("max_token")
    private int maxToken;
    @c("countdown")
    private long countdown;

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

    /**
     * The output uses the label BettingListEntity and the key isOpen, not the class and field
     * names. Options print in the default Object format because BettingOption has no toString.
     */
    @Override
    public String toString() {
        return "BettingListEntity{" + "content='" + content + '\'' + ", eventStartTime='" + eventStartTime + '\'' + ", optionsList=" + options + ", minPoint=" + minPoint + ", maxPoint=" + maxPoint + ", minToken=" + minToken + ", maxToken=" + maxToken + ", countdown=" + countdown + ", id=" + id + ", isOpen=" + open + '}';
    }

    public static class BettingOption {

        @c("option_id")
        private int optionId;
        @c("option")
        private String option;
        @c("odds")
        private double odds;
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
