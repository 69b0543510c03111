package app.user2;

import com.google.gson.annotations.SerializedName;

/**
 * Result of an interstitial click: code 1 opens the task, any other code shows the message.
 */
public class ActionResult {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
