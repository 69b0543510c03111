/*
 * One page of ExchangeEntity items decoded by Gson, with paging in meta; getItems returns the
 * decoded list itself, or null when data is absent.
 */
package app.rewards;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class ItemListResponse {

    @SerializedName("meta")
    private PageMeta meta;

    @SerializedName("data")
    private ArrayList<ExchangeEntity> items;

    public ArrayList<ExchangeEntity> getItems() {
        return items;
    }

    public PageMeta getMeta() {
        return meta;
    }
}
