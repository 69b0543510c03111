package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.solnevo.money.duit.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ad.callback.HomeActivity;
import app.AppTest;
import app.dialog.InviteRewardDialog;
import app.dialog.PrizeDialog;
import app.task.ui.TaskNavigator;
import backend.Server;
import com.solnevo.money.duit.ui.exchange.mtab.ExchangeFragment;
import fenrevel.FenreVelActivity;

/** What home shows over its tabs: the cash prize's result once its countdown is over, and the interstitial. */
public class HomeDialogsTest extends AppTest {

    private static Dialog shown(Class<? extends Dialog> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        return type.isInstance(d) && d.isShowing() ? d : null;
    }

    @Test
    public void afterTheCountdownHomeShowsThePrizeWhoseActionOpensTheCashPrize() {
        Server.User user = logIn();
        user.created -= 73 * 3_600_000L;
        HomeActivity home = org.robolectric.Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> shown(PrizeDialog.class) != null);
        Dialog prize = shown(PrizeDialog.class);
        // Below the prize's target the user has not won it: the reward of type 1 leads to the prize's page.
        assertEquals(home.getString(R.string.prize_received), ((TextView) prize.findViewById(R.id.prize_title)).getText().toString());
        prize.findViewById(R.id.action).performClick();
        assertEquals(FenreVelActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTabsRefreshShowsTheInterstitialWhoseConfirmIsReportedAndOpensTheTask() {
        Server.User user = logIn();
        HomeActivity home = homeOnTab(R.string.tab_exchange);
        ExchangeFragment page = (ExchangeFragment) home.getSupportFragmentManager().findFragmentByTag("Exchange");
        // The first refresh after the tab's start leaves out home's requests; the next one asks for the interstitial.
        waitFor(() -> {
            page.refreshDataList();
            return shown(InviteRewardDialog.class) != null;
        });
        shown(InviteRewardDialog.class).findViewById(R.id.right_button).performClick();
        waitFor(() -> user.clickedInterstitials.contains("7"));
        waitFor(() -> {
            android.content.Intent i = shadowOf(home).getNextStartedActivity();
            return i != null && TaskNavigator.class.getName().equals(i.getComponent().getClassName())
                    && i.getLongExtra(TaskNavigator.KEY_TASK_ID, 0) == 501;
        });
        assertTrue(user.closedInterstitials.isEmpty());
    }
}
