package app.model;

import java.util.ArrayList;

import l4.c;

/**
 * getData returns the stored list itself, and it is null when absent.
 */
public class BettingList {
    @c("data")
    private ArrayList<BettingEntity> data;
    @c("betting_image")
    private String bettingImage;

    public String getBettingImage() {
        return bettingImage;
    }

    public ArrayList<BettingEntity> getData() {
        return data;
    }
}
