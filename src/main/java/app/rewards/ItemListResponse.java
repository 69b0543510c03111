package app.rewards;

import java.util.ArrayList;
import l4.c;

public class ItemListResponse {

    @c("meta")
    private PageMeta meta;

    @c("data")
    private ArrayList<RewardItem> items;

    /**
     * Returns the held list itself, not a copy; it is null until filled.
     */
    public ArrayList<RewardItem> getItems() {
        return items;
    }

    public PageMeta getMeta() {
        return meta;
    }
}
