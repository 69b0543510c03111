package app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solnevo.money.duit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import ad.callback.HomeActivity;
import app.AppTest;
import app.account2.AccountActivity;
import app.feedback.ui.FeedbackListActivity;
import device.Device;

/** The account screen: reached from home's header, it loads from the server and leads to feedback. */
@RunWith(Device.Runner.class)
public class AccountTest extends AppTest {
    @Test
    public void homeHeaderOpensAccountWhoseFeedbackRowOpensTheQaList() {
        logIn();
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
    }
}
