package model;

import com.google.gson.annotations.SerializedName;

/**
 * The result of an exchange request: status 1 means under review.
 */
public class ExchangeResultEntity {
    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }
}
