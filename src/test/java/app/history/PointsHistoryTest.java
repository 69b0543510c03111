/*
 * Checks what the points history lists after changes to the user's ledger. One test reaches the
 * history from home's daily check-in reward dialog. The other pays a task step through the API,
 * books exchange lines straight onto the server user, and then opens the earned list. shows counts
 * only visible TextViews with exactly the given text, so hidden rows never satisfy waitToShow or
 * the final count.
 */
package app.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import ad.callback.HomeActivity;
import app.AppTest;
import app.api.ApiClient;
import app.ellatia.PointsHomeActivity;
import app.ui.ShareDialog;
import backend.Server;

/** The points history: every page lists what the user's ledger holds, as the screens open it. */
public class PointsHistoryTest extends AppTest {

    /** How many visible TextViews under the view show exactly this text. */
    private static int shows(View v, String text) {
        // A hidden view hides its whole subtree, so nothing under it is counted.
        if (v.getVisibility() != View.VISIBLE) return 0;
        int n = v instanceof TextView && text.contentEquals(((TextView) v).getText()) ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += shows(((ViewGroup) v).getChildAt(i), text);
        }
        return n;
    }

    private static void waitToShow(Activity a, String text) {
        waitFor(() -> {
            // Lays out again on every poll so rows from a late load are in the tree.
            layOut(a);
            return shows(a.getWindow().getDecorView(), text) > 0;
        });
    }

    /** Taps the tab of the history's tab strip (rv_point_tab) with that title. */
    private static void tapTab(Activity a, String title) {
        RecyclerView tabs = a.findViewById(R.id.rv_point_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View button = tabs.getChildAt(i).findViewById(R.id.tab_button);
            // There is no break, so every tab with a matching title is tapped.
            if (title.contentEquals(((TextView) button).getText())) button.performClick();
        }
    }

    @Test
    public void theCheckInRewardDialogOpensTheHistoryWithTheCheckIn() {
        logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> {
            layOut(home);
            // The check-in view is missing until home has loaded, so the loop waits for it to
            // appear.
            return home.findViewById(R.id.ll_daily_check_in) != null;
        });
        home.findViewById(R.id.ll_daily_check_in).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reward_check).performClick();
        Intent history = shadowOf(home).getNextStartedActivity();
        assertEquals(PointsHomeActivity.class.getName(), history.getComponent().getClassName());
        PointsHomeActivity points = Robolectric.buildActivity(PointsHomeActivity.class, history).setup().get();
        // The "Tasks" title shows once the tab strip has loaded, and only then can tapTab find
        // "Activities".
        waitToShow(points, "Tasks");
        tapTab(points, "Activities");
        waitToShow(points, "Day 1 check-in");
        waitToShow(points, "+10");
    }

    @Test
    public void aTaskCreditAndAnExchangeSpendBothShowAndARefusedExchangeOnce() {
        Server.User user = logIn();
        int before = user.points;
        // The task's first step opened; the next points request finds its wait over and pays it.
        HashMap<String, String> step = new HashMap<>();
        step.put("task_id", "501");
        step.put("step_id", "5011");
        // Opening the first step starts the step's wait.
        reply(cb -> ApiClient.getInstance().getTaskAction(step, cb));
        // The following points request pays the step's 100 points.
        reply(cb -> ApiClient.getInstance().getPoints(new HashMap<>(), cb));
        assertEquals(before + 100, user.points);
        // An exchange as the exchange route books it: the spend, with its record as the line's ref.
        synchronized (server) {
            user.book("exchange", "DANA Rp10.000", -5000, 0).ref = Server.map("title", "DANA Rp10.000",
                    "amount", 10000, "account", "081234567890", "status", 1, "time", System.currentTimeMillis(), "type", 1);
            // A refused one: its spend and the cost booked back, both with its record.
            Object refused = Server.map("title", "Google Play Rp20.000", "status", 4, "reason", "Out of stock", "type", 1);
            // The refused exchange's spend and its refund share one record object as their ref.
            user.book("exchange", "Google Play Rp20.000", -6000, 0).ref = refused;
            user.book("exchange", "Google Play Rp20.000", 6000, 0).ref = refused;
        }

        PointsHomeActivity.toEarnList(RuntimeEnvironment.getApplication());
        Intent earned = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PointsHomeActivity points = Robolectric.buildActivity(PointsHomeActivity.class, earned).setup().get();
        waitToShow(points, "Kopi Cepat: order your first coffee");
        waitToShow(points, "+100");
        // Switches the history to the spending list.
        points.findViewById(R.id.cl_tab_consume).performClick();
        waitToShow(points, "DANA Rp10.000");
        waitToShow(points, "Processing");
        waitToShow(points, "Rejected");
        // Two ledger lines refer to the refused record, yet "Rejected" must show exactly once.
        assertEquals(1, shows(points.getWindow().getDecorView(), "Rejected"));
    }
}
