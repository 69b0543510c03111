/*
 * Records the result of a rewarded ad as fields that Gson fills by the keys below. The class
 * exposes no getters or setters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class AdRewardResult {

    /**
     * 点击id.
     */
    @SerializedName("click_id")
    private String clickId;

    /**
     * 广告位id.
     */
    @SerializedName("placement_id")
    private String placementId;

    @SerializedName("app_key")
    private String appKey;

    @SerializedName("is_rewarded")
    private int rewarded;

    @SerializedName("points")
    private int points;
}
