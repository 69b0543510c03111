package app.user;

import json.JsonKey;

/**
 * The countdown field stays at the long default of 0 until it is set from the "countdown" key.
 */
public class CountdownEntity {
    @JsonKey("countdown")
    private long countdown;

    public long getCountdown() {
        return countdown;
    }
}
