/*
 * Holds one float score, which Gson reads from JSON key score; it defaults to 0f.
 */
package app.user2

import com.google.gson.annotations.SerializedName

class ScoreInfo {

    /**
     * 评分
     */
    @SerializedName("score")
    var score: Float = 0f
}
