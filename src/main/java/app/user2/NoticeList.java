/*
 * Holds the parsed notice list reply. Each item carries the server's fields plus two flags that
 * the screen changes in place, read and expanded.
 */
package app.user2;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The notices. expanded is the list's own display state, not part of the reply.
 */
public class NoticeList {
    /**
     * This is null when the reply has no items key, so check it before iterating.
     */
    @SerializedName("items")
    private List<NoticeItem> items;

    public List<NoticeItem> getItems() {
        return items;
    }

    public static class NoticeItem {
        @SerializedName("id")
        private int id;
        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;
        @SerializedName("date")
        private String date;
        @SerializedName("image_path")
        private String imagePath;
        /**
         * When the reply has no read key this stays false, and setRead changes only this object.
         */
        @SerializedName("read")
        private boolean read;
        /**
         * It has no SerializedName, so Gson matches it by its field name, and it starts false on
         * each parsed item.
         */
        private boolean expanded;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public String getImagePath() {
            return imagePath;
        }

        public boolean isRead() {
            return read;
        }

        public void setRead(boolean read) {
            this.read = read;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }
}
