package app.model;

import l4.c;

/**
 * All fields are read-only. clickId and both image strings may be null when absent.
 */
public class ScratchCard {
    @c("scratch_card_id")
    private int scratchCardId;
    @c("image")
    private String image;
    @c("next_image")
    private String nextImage;
    /**
     * A long count of seconds. needWatchVideo below is an int flag, not a boolean.
     */
    @c("waiting_seconds")
    private long waitingSeconds;
    @c("need_watch_video")
    private int needWatchVideo;
    /**
     * 代币.
     */
    @c("token")
    private int token;
    /**
     * 积分.
     */
    @c("point")
    private int point;
    @c("unlock_cards")
    private int unlockCards;
    @c("click_id")
    private String clickId;

    public String getClickId() {
        return clickId;
    }

    public String getImage() {
        return image;
    }

    public int getNeedWatchVideo() {
        return needWatchVideo;
    }

    public String getNextImage() {
        return nextImage;
    }

    public int getPoint() {
        return point;
    }

    public int getScratchCardId() {
        return scratchCardId;
    }

    public int getToken() {
        return token;
    }

    public int getUnlockCards() {
        return unlockCards;
    }

    public long getWaitingSeconds() {
        return waitingSeconds;
    }
}
