package app.user;

import com.google.gson.annotations.SerializedName;

/**
 * The user's balance: total points and tokens.
 */
public class PointsSummary {
    @SerializedName("total")
    private int total;
    @SerializedName("tokens")
    private int tokens;

    public int getTotal() {
        return total;
    }

    public int getTokens() {
        return tokens;
    }
}
