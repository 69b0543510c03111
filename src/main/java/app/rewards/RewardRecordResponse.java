/*
 * Wraps one page of reward records with its paging meta; getRecords returns the decoded list
 * itself, or null when data is absent.
 */
package app.rewards;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class RewardRecordResponse {
    @SerializedName("meta")
    private PageMeta meta;

    @SerializedName("data")
    private ArrayList<RewardRecord> records;

    public ArrayList<RewardRecord> getRecords() {
        return records;
    }

    public PageMeta getMeta() {
        return meta;
    }
}
