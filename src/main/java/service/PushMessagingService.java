package service;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import ad.callback.HomeActivity;
import app.push.PushMessage;
import app.push.PushNotifier;
import app.reward.PointRewardActivity;
import app.reward.RewardDialogActivity;

/**
 * Receives Firebase messages, turns their data into a PushMessage and hands it to PushNotifier,
 * which checks it and posts the notification; a reward push (type "reward") starts its reward screen
 * instead. Runs on Firebase's background thread.
 */
public class PushMessagingService extends FirebaseMessagingService {
    /** The push type of a reward, and the subtype of a reward in points and tokens. */
    static final String TYPE_REWARD = "reward", SUBTYPE_POINT = "point";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        PushNotifier notifier = PushNotifier.getInstance();
        PushMessage message = new PushMessage();
        message.setMessageId(value(data, "message_id", remoteMessage.getMessageId()));
        message.setTitle(data.get("title"));
        message.setContent(data.get("content"));
        if (remoteMessage.getNotification() != null) {
            if (message.getTitle() == null) message.setTitle(remoteMessage.getNotification().getTitle());
            if (message.getContent() == null) message.setContent(remoteMessage.getNotification().getBody());
        }
        message.setImageUrl(data.get("image_url"));
        message.setAction(data.get("action"));
        message.setActionLink(data.get("action_link"));
        message.setTaskCategory(data.get("task_category"));
        message.setTaskDetails(data.get("task_details"));
        message.setTaskId(data.get("task_id"));
        message.setPriority(number(data.get("priority")));
        message.setChannelId(value(data, "channel_id", "channel_id"));
        message.setChannelName(value(data, "channel_name", "channel_name"));
        message.setChannelDescription(data.get("channel_description"));
        message.setType(data.get("type"));
        message.setSubtype(data.get("subtype"));
        message.setExtra(value(data, "extra", ""));
        notifier.reportGetMessage(message);
        if (!notifier.isMessageValid(this, number(value(data, "push_status", "1")),
                value(data, "validity_period", "0"), number(data.get("type")), message.getMessageId())) {
            return;
        }
        if (TYPE_REWARD.equals(message.getType())) {
            showReward(message);
            return;
        }
        message.setNotificationId(notifier.nextNotificationId(this));
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notifier.showNotification(this, message, intent);
    }

    /**
     * A reward push starts its screen over whatever shows: subtype "point" the points animation,
     * with the points and tokens its extra carries ({"point": n, "token": n}); any other subtype the
     * reward dialog with the push's title and content, the subtype being the reward's type.
     */
    private void showReward(PushMessage message) {
        if (SUBTYPE_POINT.equals(message.getSubtype())) {
            JsonObject extra = new JsonObject();
            try {
                extra = JsonParser.parseString(message.getExtra()).getAsJsonObject();
            } catch (RuntimeException notAnObject) {
                // No counts: the animation keeps its own text.
            }
            PointRewardActivity.startRewardPoint(this, extra.has("point") ? extra.get("point").getAsInt() : 0,
                    extra.has("token") ? extra.get("token").getAsInt() : 0);
            return;
        }
        Intent intent = new Intent(this, RewardDialogActivity.class);
        intent.putExtra("REWARD_TITLE", message.getTitle());
        intent.putExtra("REWARD_CONTENT", message.getContent());
        intent.putExtra("REWARD_TYPE", message.getSubtype());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private static String value(Map<String, String> data, String key, String fallback) {
        String v = data.get(key);
        return TextUtils.isEmpty(v) ? fallback : v;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
