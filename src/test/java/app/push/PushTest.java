/*
 * Feeds Firebase push messages straight into PushMessagingService and checks what the notification
 * manager shadow records. A message with validity period "0" must post one notification titled
 * from the message. That notification's pending intent must end its stack at the feedback detail
 * screen. The same message with period "1000" must post nothing.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import app.AppTest;
import app.feedback3.DetailActivity;
import device.Device;
import service.PushMessagingService;

/** A push as Firebase hands it to the app: posted as a notification that opens its page, unless expired. */
@RunWith(Device.Runner.class)
public class PushTest extends AppTest {
    /**
     * Both tests read this shadow, which lists every notification posted through the application's
     * notification manager.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    private static void receive(String validityPeriod) {
        // The session is given the application context before the service runs, since the handler
        // works through AppSession.
        app.config.AppSession.getInstance().setContext(RuntimeEnvironment.getApplication());
        // setupService creates the service, and onMessageReceived is called directly with the data
        // map Firebase would deliver. Only validity_period differs between the tests.
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("message_id", "m1").addData("title", "Your feedback got a reply")
                .addData("content", "See the reply").addData("task_details", "7")
                .addData("validity_period", validityPeriod).build());
    }

    @Test
    public void aFeedbackReplyPushOpensTheFeedbackHistory() {
        receive("0");
        assertEquals(1, notifications.getAllNotifications().size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("Your feedback got a reply", n.extras.getString(Notification.EXTRA_TITLE));
        // The saved intents form the back stack the notification opens. The last one is the screen
        // shown on top.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(DetailActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }

    @Test
    public void anExpiredPushIsNotShown() {
        receive("1000");
        assertEquals(0, notifications.getAllNotifications().size());
    }
}
