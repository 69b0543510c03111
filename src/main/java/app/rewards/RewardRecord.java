/*
 * One reward entry decoded by Gson from snake_case keys, pairing a phone number and points with a
 * discount, a tag code, its display name and a creation time string.
 */
package app.rewards;

import com.google.gson.annotations.SerializedName;

public class RewardRecord {

    @SerializedName("phone_num")
    private String phoneNum;

    /**
     * Kept as the string sent in the JSON, not as a number.
     */
    @SerializedName("discount")
    private String discount;

    /**
     * points and original_points are separate keys; only points has a getter.
     */
    @SerializedName("points")
    private int points;

    @SerializedName("original_points")
    private int originalPoints;

    @SerializedName("tag")
    private int tag;

    @SerializedName("tag_name")
    private String tagName;

    @SerializedName("created_at")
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
