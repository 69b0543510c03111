/*
 * Paging values used by each list response here; only offset is exposed, while limit and summary
 * are decoded but have no getter.
 */
package app.rewards;

import com.google.gson.annotations.SerializedName;

public class PageMeta {
    @SerializedName("limit")
    private int limit;

    @SerializedName("offset")
    private int offset;

    @SerializedName("summary")
    private int summary;

    public int getOffset() {
        return offset;
    }
}
