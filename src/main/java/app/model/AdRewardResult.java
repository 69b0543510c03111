package app.model;

import l4.c;

/**
 * Declares no getters or setters, so its fields are read only within this class.
 */
public class AdRewardResult {

    /**
     * 点击id.
     */
    @c("click_id")
    private String clickId;

    /**
     * 广告位id.
     */
    @c("placement_id")
    private String placementId;

    @c("app_key")
    private String appKey;

    @c("is_rewarded")
    private int rewarded;

    @c("points")
    private int points;
}
