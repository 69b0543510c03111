package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnevo.money.duit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ad.callback.HomeActivity;
import app.AppTest;
import app.account2.AccountActivity;
import app.feedback.ui.FeedbackListActivity;
import device.Device;
import fenrevel.FenreVelActivity;

/** The account screen: reached from home's header, it loads from the server and leads to feedback and the cash prize. */
@RunWith(Device.Runner.class)
public class AccountTest extends AppTest {
    @Test
    public void homeHeaderOpensAccountWhoseFeedbackRowOpensTheQaList() {
        logIn().points = 1200;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_home_points).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        // A new user may still bind an inviter and has not reached the cash prize yet.
        waitFor(() -> a.findViewById(R.id.ll_bind_invite_code).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.cl_cash_prize).getVisibility() == View.VISIBLE);
        assertEquals("Rp 10000", ((TextView) a.findViewById(R.id.tv_cash_prize_unit_point)).getText().toString());
        a.findViewById(R.id.llayout_feedback).performClick();
        assertEquals(FeedbackListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The cash prize card opens its progress: the prize's share of the target reached, the rules, the hand on the tasks.
        a.findViewById(R.id.cl_cash_prize).performClick();
        FenreVelActivity f = Robolectric.buildActivity(FenreVelActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the bar and the amount count up for 2 s
            return "2400".equals(((TextView) f.findViewById(R.id.tv_cash_prize_point)).getText().toString());
        });
        assertEquals(24, ((ProgressBar) f.findViewById(R.id.pb_big_cash)).getProgress());
        assertTrue(((TextView) f.findViewById(R.id.tv_rules_content)).getText().toString().startsWith("Reach 5000 points"));
        assertEquals(View.VISIBLE, f.findViewById(R.id.iv_complete_task_hand).getVisibility());
    }
}
