/*
 * Gson-mapped ellatia list response, made of a list of entries plus one history entry of the same
 * shape. Only the nested entry type is Serializable, so an entry can be passed on its own while
 * the wrapper cannot be Java-serialized.
 */
package com.solnevo.money.duit.ui.activity.mtab.entity;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ActivityEllatiaListEntity {
    @SerializedName("list")
    private List<PlayetListEntity> list;
    @SerializedName("history")
    private PlayetListEntity history;

    public PlayetListEntity getHistory() {
        return history;
    }

    public List<PlayetListEntity> getList() {
        return list;
    }

    public static class PlayetListEntity implements Serializable {
        @SerializedName("pvid")
        private int pvid;
        @SerializedName("preview_image")
        private String previewImage;
        @SerializedName("name")
        private String name;
        @SerializedName("sid")
        private int sid;
        /**
         * Sits beside sid, and this class enforces no relation between the two.
         */
        @SerializedName("max_sid")
        private int maxSid;

        public int getMaxSid() {
            return maxSid;
        }

        public String getName() {
            return name;
        }

        public String getPreviewImage() {
            return previewImage;
        }

        public int getPvid() {
            return pvid;
        }

        public int getSid() {
            return sid;
        }

        public void setMaxSid(int maxSid) {
            this.maxSid = maxSid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPreviewImage(String previewImage) {
            this.previewImage = previewImage;
        }

        public void setPvid(int pvid) {
            this.pvid = pvid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        /**
         * EllaTiaListAdapter.DiffItemCallback compares this string to detect content changes, so a
         * field left out here would not trigger a rebind.
         */
        @Override
        public String toString() {
            return "PlayetListEntity{" +
                    "pvid=" + pvid +
                    ", previewImage='" + previewImage + '\'' +
                    ", name='" + name + '\'' +
                    ", sid=" + sid +
                    ", maxSid=" + maxSid +
                    '}';
        }
    }
}
