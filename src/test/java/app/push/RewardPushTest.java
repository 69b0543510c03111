/*
 * Sends reward pushes through PushMessagingService and checks the screen each one starts. A
 * "point" subtype starts PointRewardActivity, which must show the points from the push's JSON
 * extra. An "invite" subtype with an empty extra starts RewardDialogActivity, whose dialog must
 * carry the push title. The started intent is taken from the application shadow and replayed into
 * a real activity, so the screen reads the same extras the service set.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.solnevo.money.duit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.AppTest;
import app.config.AppSession;
import app.reward.PointRewardActivity;
import app.reward.RewardDialogActivity;
import service.PushMessagingService;

/** A reward push starts its screen: the points animation for points, the reward dialog otherwise. */
public class RewardPushTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the intent the service started and removes it from the queue, so the second call in
     * the test sees only its own start. The message id includes the subtype, so the two pushes
     * sent in one test have different ids.
     */
    private Intent receive(String subtype, String extra) {
        AppSession.getInstance().setContext(app);
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("message_id", "r-" + subtype).addData("type", "reward").addData("subtype", subtype)
                .addData("title", "Invite reward").addData("content", "Your friend joined: 2000 points")
                .addData("extra", extra).build());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aRewardPushStartsThePointsAnimationOrTheRewardDialog() {
        // The device plays the animation's sound as a one-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent points = receive("point", "{\"point\": 150, \"token\": 0}");
        assertEquals(PointRewardActivity.class.getName(), points.getComponent().getClassName());
        PointRewardActivity a = Robolectric.buildActivity(PointRewardActivity.class, points).setup().get();
        // The value 150 comes from the "point" field of the extra and is formatted as the string
        // "150".
        assertEquals(a.getString(R.string.you_get_point_count, "150"), ((TextView) a.findViewById(R.id.txt_point)).getText().toString());

        Intent reward = receive("invite", "");
        assertEquals(RewardDialogActivity.class.getName(), reward.getComponent().getClassName());
        Robolectric.buildActivity(RewardDialogActivity.class, reward).setup();
        // The dialog's title is the push's own title, not a fixed string.
        assertEquals("Invite reward", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_reward_point_title)).getText().toString());
    }
}
