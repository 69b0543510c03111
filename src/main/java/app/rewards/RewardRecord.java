package app.rewards;

import l4.c;

public class RewardRecord {

    @c("phone_num")
    private String phoneNum;

    /**
     * discount is kept as a String, unlike the int points fields, so its format is whatever the
     * data carries.
     */
    @c("discount")
    private String discount;

    @c("points")
    private int points;

    @c("original_points")
    private int originalPoints;

    @c("tag")
    private int tag;

    @c("tag_name")
    private String tagName;

    @c("created_at")
    private String createdAt;

    public String getPhoneNum() {
        return phoneNum;
    }

    public int getPoints() {
        return points;
    }

    public String getDiscount() {
        return discount;
    }

    public int getTag() {
        return tag;
    }

    public String getTagName() {
        return tagName;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
