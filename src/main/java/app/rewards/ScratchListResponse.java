package app.rewards;

import java.util.ArrayList;
import l4.c;

public class ScratchListResponse {
    @c("meta")
    private PageMeta meta;

    @c("data")
    private ArrayList<ScratchCard> cards;

    /**
     * A primitive boolean, so an unfilled value reads as false rather than null.
     */
    @c("show_scratch")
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
