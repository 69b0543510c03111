/*
 * Wraps a JSON list of betting events and one image string; data stays null when its key is
 * absent.
 */
package app.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BettingList {
    @SerializedName("data")
    private ArrayList<BettingEntity> data;
    @SerializedName("betting_image")
    private String bettingImage;

    public String getBettingImage() {
        return bettingImage;
    }

    public ArrayList<BettingEntity> getData() {
        return data;
    }
}
