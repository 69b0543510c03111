package app.model;

import java.util.ArrayList;

import l4.c;

/**
 * Getters return the stored list itself, so changes made by callers change this object. entries is
 * null when the payload has none.
 */
public class EntryListData {
    @c("entries")
    private ArrayList<EntryItem> entries;
    @c("ellatia_image")
    private String ellatiaImage;

    public ArrayList<EntryItem> getEntries() {
        return entries;
    }

    public String getEllatiaImage() {
        return ellatiaImage;
    }

    public static class EntryItem {
        @c("entry_type")
        private int entryType;
        @c("count")
        private int count;
        @c("image")
        private String image;
        @c("promotion_id")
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
