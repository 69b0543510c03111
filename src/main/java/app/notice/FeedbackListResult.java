/*
 * Wraps the NotificationMessage entries Gson reads from the list key; the list stays null when
 * that key is absent.
 */
package app.notice;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * The user's feedback history.
 */
public class FeedbackListResult {
    @SerializedName("list")
    private ArrayList<NotificationMessage> list;

    public ArrayList<NotificationMessage> getList() {
        return list;
    }
}
