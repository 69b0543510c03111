/*
 * Gson model holding one countdown number, read from the "countdown" JSON key.
 */
package app.user;

import com.google.gson.annotations.SerializedName;

public class CountdownEntity {
    @SerializedName("countdown")
    private long countdown;

    public long getCountdown() {
        return countdown;
    }
}
