/*
 * Plays the activity tab's games against the test server: betting, the quiz, the scratch card and
 * the click-earn button. Each test logs in a user, opens home on the activity tab and taps a tile
 * with tapEntry. It takes the intent home started for a result, builds the target activity from
 * it, and drives that screen's rows through the stake, answer or scratch helpers. Effects are
 * checked on the server user's points, tokens and ledger. Because RecyclerView only binds rows
 * when it is laid out, the waits call layOut on every poll before looking for a row.
 */
package app.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solnevo.money.duit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import ad.callback.HomeActivity;
import app.AppTest;
import app.api.services.ScratchCardServiceImpl;
import app.dialog.StatsDialog;
import app.ellatia.AnswerRewardActivity;
import app.ellatia.BettingActivity;
import app.ellatia.ExperienceWebActivity;
import app.ellatia.ScratchCardActivity;
import app.task.ui.TaskNavigator;
import backend.Server;

/** The activity tab's games, each opened from its tile (or the click-earn button) as the user taps it. */
public class ActivityGamesTest extends AppTest {

    @Test
    public void aBetLowersTheBalanceByItsStake() {
        Server.User u = logIn();
        // Books 500 points before the bet, so a stake of 100 should leave 400.
        u.book("other", "Earned before", 500, 0);
        HomeActivity home = homeOnTab(R.string.tab_activity);
        Intent open = tapEntry(home, 0, BettingActivity.class);
        View item = stake(Robolectric.buildActivity(BettingActivity.class, open).setup().get(), "100");
        item.findViewById(R.id.tv_betting_confirm).performClick();
        waitFor(() -> u.points == 400);
        // The last ledger entry is the bet, and its ref holds the request fields the app sent.
        Map<?, ?> bet = (Map<?, ?>) u.ledger.get(u.ledger.size() - 1).ref;
        assertEquals("No", bet.get("option"));
        assertEquals(100, bet.get("bet_point"));
        // Back on home the points header shows the balance less the stake.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, null);
        TextView header = home.findViewById(R.id.tv_home_points);
        // home_points takes the points and the tokens, here 400 and 0.
        waitFor(() -> home.getString(R.string.home_points, 400, 0).contentEquals(header.getText()));
    }

    @Test
    public void aPayoutIsTheStakeTimesTheOddsRoundedUp() {
        // The shown payout is exactly 110. A plain ceiling of the double product would give 111.
        logIn();
        // "No" at odds 1.1 (100 * 1.1 is 110.00000000000001 as a double): a stake of 100 wins 110 points.
        JsonObject no = server.seed.getAsJsonObject("betting").getAsJsonArray("items").get(0).getAsJsonObject()
                .getAsJsonArray("options").get(1).getAsJsonObject();
        // The seed is changed in place, and the finally block writes odds 2.1 back even when the
        // assertion fails.
        no.addProperty("odds", 1.1);
        try {
            HomeActivity home = homeOnTab(R.string.tab_activity);
            View item = stake(Robolectric.buildActivity(BettingActivity.class, tapEntry(home, 0, BettingActivity.class)).setup().get(), "100");
            TextView payout = item.findViewById(R.id.tv_betting_win_point);
            assertEquals("110 Points", payout.getText().toString().trim());
        } finally {
            no.addProperty("odds", 2.1);
        }
    }

    @Test
    public void aStakeOverTheBalanceIsRefused() {
        Server.User u = logIn();
        HomeActivity home = homeOnTab(R.string.tab_activity);
        BettingActivity betting = Robolectric.buildActivity(BettingActivity.class, tapEntry(home, 0, BettingActivity.class)).setup().get();
        // stake() has already asserted that confirm is enabled, so the refusal comes from the
        // server's answer, not from a disabled button.
        stake(betting, "100").findViewById(R.id.tv_betting_confirm).performClick();
        waitFor(() -> dialogSays(betting.getString(R.string.tips_betting_submit_failed_limit)));
        // The user's points stay at 0 and the ledger stays empty, so a refused bet books nothing.
        assertEquals(0, u.points);
        assertTrue(u.ledger.isEmpty());
    }

    @Test
    public void aRightQuizAnswerIsCredited() {
        Server.User u = logIn();
        HomeActivity home = homeOnTab(R.string.tab_activity);
        AnswerRewardActivity quiz = Robolectric.buildActivity(AnswerRewardActivity.class, tapEntry(home, 2, AnswerRewardActivity.class)).setup().get();
        answer(quiz, 1); // "Java"
        waitFor(() -> u.points == 30);
    }

    @Test
    public void aWrongQuizAnswerEarnsNothing() {
        Server.User u = logIn();
        HomeActivity home = homeOnTab(R.string.tab_activity);
        AnswerRewardActivity quiz = Robolectric.buildActivity(AnswerRewardActivity.class, tapEntry(home, 2, AnswerRewardActivity.class)).setup().get();
        answer(quiz, 0); // "Sumatra"
        // Answered: the row marks the pick wrong and its confirm button stays off.
        waitFor(() -> quizRevealed(quiz));
        assertEquals(0, u.points);
        assertTrue(u.ledger.isEmpty());
    }

    @Test
    public void aScratchedCardShowsItsPrizeAndCoolsDown() {
        Server.User u = logIn();
        ScratchCardActivity card = scratch();
        Server.Entry prize = u.ledger.get(u.ledger.size() - 1);
        // The user starts with nothing, so after one scratch both balances equal that single
        // prize's points and tokens.
        assertEquals(u.points + "/" + u.tokens, prize.points + "/" + prize.tokens);
        // The prize is shown in the points view when it carries points, and in the tokens view
        // otherwise, prefixed with "+".
        TextView shown = ShadowDialog.getLatestDialog().findViewById(prize.points > 0 ? R.id.tv_point : R.id.tv_token);
        assertEquals("+" + (prize.points > 0 ? prize.points : prize.tokens), shown.getText().toString());
        // Collected: the next card waits for its cooldown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> card.findViewById(R.id.tv_delay_time).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aScratchDuringTheCooldownIsRefused() {
        Server.User u = logIn();
        scratch();
        int points = u.points, tokens = u.tokens;
        // A negative reply code is the refusal. The balances are compared as one "points/tokens"
        // string, so both are checked in one assertion.
        assertTrue(reply(cb -> new ScratchCardServiceImpl().openScratchCard(2, cb)) < 0);
        assertEquals(points + "/" + tokens, u.points + "/" + u.tokens);
    }

    @Test
    public void clickEarnOpensItsTarget() {
        Server.User u = logIn();
        HomeActivity home = homeOnTab(R.string.tab_activity);
        View clickEarn = home.findViewById(R.id.iv_gif);
        waitFor(() -> clickEarn.isShown());
        // The seed's first item opens a task's detail, the next one a link.
        clickEarn.performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent task = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(TaskNavigator.class.getName(), task.getComponent().getClassName());
        // 502 is the task id of the seed's first click-earn item.
        assertEquals(502L, task.getLongExtra("taskId", 0));
        clickEarn.performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent link = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ExperienceWebActivity.class.getName(), link.getComponent().getClassName());
        // Its 30 s counted while the page is scrolled, the visit is paid the item's points.
        ExperienceWebActivity page = Robolectric.buildActivity(ExperienceWebActivity.class, link).setup().get();
        // The single move event stands for the scroll. Idling the main looper for 30 s then
        // advances the visit's clock.
        page.findViewById(R.id.web_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // 25 is the item's points for the visit.
        waitFor(() -> u.points == 25);
    }

    /** Taps the activity tab's entry at that position; the screen it starts on home. */
    private static Intent tapEntry(HomeActivity home, int position, Class<?> screen) {
        // The tab fragment is found by its tag "Activity". rv_banner holds the tab's entry tiles.
        RecyclerView entries = home.getSupportFragmentManager().findFragmentByTag("Activity").requireView().findViewById(R.id.rv_banner);
        waitFor(() -> {
            layOut(home);
            // The wait needs all six tiles loaded and the asked row bound. Rows exist only after
            // layout, so layOut runs on each poll.
            return entries.getAdapter().getItemCount() == 6 && entries.findViewHolderForAdapterPosition(position) != null;
        });
        entries.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Takes the started-for-result intent off home's queue, so the next tap in the same test
        // starts from an empty queue.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the scratch card's tile and rubs the card; its prize shows. */
    private static ScratchCardActivity scratch() {
        HomeActivity home = homeOnTab(R.string.tab_activity);
        ScratchCardActivity card = Robolectric.buildActivity(ScratchCardActivity.class, tapEntry(home, 4, ScratchCardActivity.class)).setup().get();
        // The hand icon showing marks the card as ready to scratch.
        waitFor(() -> card.findViewById(R.id.iv_hand).getVisibility() == View.VISIBLE);
        // The card is laid out before it is rubbed. The wait then ends only when a StatsDialog is
        // the latest dialog.
        layOut(card);
        device.Device.rub(card.findViewById(R.id.scratchView));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof StatsDialog);
        return card;
    }

    /** Opens the first prediction, picks "No" and stakes the points; the prediction's row. */
    private static View stake(BettingActivity betting, String points) {
        RecyclerView items = betting.findViewById(R.id.rv_activity_betting);
        waitFor(() -> {
            layOut(betting);
            return items.findViewHolderForAdapterPosition(0) != null;
        });
        View item = items.findViewHolderForAdapterPosition(0).itemView;
        // Tapping the header expands the prediction so its options list binds. Option 1 is the
        // "No" choice.
        item.findViewById(R.id.ll_betting_header).performClick();
        RecyclerView options = item.findViewById(R.id.rv_betting_content);
        waitFor(() -> {
            layOut(betting);
            return options.findViewHolderForAdapterPosition(1) != null;
        });
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((EditText) item.findViewById(R.id.et_betting_point)).setText(points);
        // The confirm button must be enabled once an option and a stake are set, so each caller
        // begins from a submittable row.
        assertTrue(item.findViewById(R.id.tv_betting_confirm).isEnabled());
        return item;
    }

    /** Picks that option of the first question and confirms it. */
    private static void answer(AnswerRewardActivity quiz, int option) {
        RecyclerView questions = quiz.findViewById(R.id.rv_answer_reward);
        waitFor(() -> {
            layOut(quiz);
            return questions.findViewHolderForAdapterPosition(0) != null;
        });
        View row = questions.findViewHolderForAdapterPosition(0).itemView;
        RecyclerView options = row.findViewById(R.id.rv_question);
        // The options' rows are used without a wait, since the question's row is already laid out.
        options.findViewHolderForAdapterPosition(option).itemView.performClick();
        row.findViewById(R.id.tv_answer_confirm).performClick();
    }

    private static boolean quizRevealed(AnswerRewardActivity quiz) {
        layOut(quiz);
        RecyclerView questions = quiz.findViewById(R.id.rv_answer_reward);
        RecyclerView.ViewHolder first = questions.findViewHolderForAdapterPosition(0);
        // Revealed means confirm is disabled and the first option, which is the one answer(quiz,
        // 0) picks, shows its status icon.
        return first != null && !first.itemView.findViewById(R.id.tv_answer_confirm).isEnabled()
                && ((RecyclerView) first.itemView.findViewById(R.id.rv_question)).getChildAt(0).findViewById(R.id.iv_answer_status).getVisibility() == View.VISIBLE;
    }

    private static boolean dialogSays(String text) {
        // Only the latest dialog is read, and it must still be showing and have a text_message
        // view.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.text_message) != null
                && text.contentEquals(((TextView) d.findViewById(R.id.text_message)).getText());
    }
}
