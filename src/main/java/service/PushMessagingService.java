package service;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import ad.callback.HomeActivity;
import app.push.PushMessage;
import app.push.PushNotifier;

/**
 * Receives Firebase messages, turns their data into a PushMessage and hands it to PushNotifier,
 * which checks it and posts the notification. Runs on Firebase's background thread.
 */
public class PushMessagingService extends FirebaseMessagingService {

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
        notifier.reportGetMessage(message);
        if (!notifier.isMessageValid(this, number(value(data, "push_status", "1")),
                value(data, "validity_period", "0"), number(data.get("type")), message.getMessageId())) {
            return;
        }
        message.setNotificationId(notifier.nextNotificationId(this));
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notifier.showNotification(this, message, intent);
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
