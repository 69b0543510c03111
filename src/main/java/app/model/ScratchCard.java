/*
 * Describes one scratch card from JSON: its image, the next card's image, a wait time, reward
 * amounts and a click id. All fields come from Gson and are read through getters only.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ScratchCard {
    @SerializedName("scratch_card_id")
    private int scratchCardId;
    @SerializedName("image")
    private String image;
    @SerializedName("next_image")
    private String nextImage;
    /**
     * A long count of seconds. The class does no timing, so callers must track the elapsed time
     * themselves.
     */
    @SerializedName("waiting_seconds")
    private long waitingSeconds;
    /**
     * An int as in the JSON; no meaning is attached to its values here.
     */
    @SerializedName("need_watch_video")
    private int needWatchVideo;
    /**
     * 代币.
     */
    @SerializedName("token")
    private int token;
    /**
     * 积分.
     */
    @SerializedName("point")
    private int point;
    @SerializedName("unlock_cards")
    private int unlockCards;
    @SerializedName("click_id")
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
