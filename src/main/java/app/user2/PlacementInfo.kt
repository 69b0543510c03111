/*
 * Holds a placement's id, type and location, which Gson reads from JSON keys id, placement and
 * location; absent keys leave null.
 */
package app.user2

import com.google.gson.annotations.SerializedName

class PlacementInfo {

    /**
     * 广告位id
     */
    @SerializedName("id")
    var placementId: Int? = null

    /**
     * 广告位类型
     */
    @SerializedName("placement")
    var placementType: Int? = null

    /**
     * 广告位位置
     */
    @SerializedName("location")
    var location: String? = null
}
