/*
 * One page of scratch cards decoded by Gson, with paging in meta and a show_scratch flag beside
 * the list.
 */
package app.rewards;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class ScratchListResponse {
    @SerializedName("meta")
    private PageMeta meta;

    @SerializedName("data")
    private ArrayList<ScratchCard> cards;

    /**
     * A primitive boolean, so a response without show_scratch reads as false.
     */
    @SerializedName("show_scratch")
    private boolean showScratch;

    public ArrayList<ScratchCard> getCards() {
        return cards;
    }

    public PageMeta getMeta() {
        return meta;
    }

    public boolean getShowScratch() {
        return showScratch;
    }
}
