/*
 * Parses a list of entry items plus one image string from JSON. Each EntryItem carries a type, a
 * count, an image and a promotion id, all read through getters only.
 */
package app.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class EntryListData {
    /**
     * Gson leaves this null when the JSON has no entries key, so callers that iterate it need a
     * null check.
     */
    @SerializedName("entries")
    private ArrayList<EntryItem> entries;
    @SerializedName("ellatia_image")
    private String ellatiaImage;

    public ArrayList<EntryItem> getEntries() {
        return entries;
    }

    public String getEllatiaImage() {
        return ellatiaImage;
    }

    public static class EntryItem {
        @SerializedName("entry_type")
        private int entryType;
        @SerializedName("count")
        private int count;
        @SerializedName("image")
        private String image;
        @SerializedName("promotion_id")
        private int promotionId;

        public int getCount() {
            return count;
        }

        public int getEntryType() {
            return entryType;
        }

        public String getImage() {
            return image;
        }

        public int getPromotionId() {
            return promotionId;
        }
    }
}
