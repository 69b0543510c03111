/*
 * Covers the activity tab's job entries against the test server: a started task listed under
 * unfinished tasks, drama episodes locked behind points, and game-banner visits that pay after
 * enough counted time. Navigation goes home, then a list, then a detail screen. next() takes each
 * started intent from the application shadow and builds that activity, and row() waits until a
 * list's row is bound. Visit time passes by idling the main looper for set spans, with scroll() as
 * the touches that keep the count going. Results are checked on the server user's points and
 * ledger, on the player, and on the visit's result intent.
 */
package app.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.solnevo.money.duit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import ad.callback.HomeActivity;
import app.AppTest;
import app.api.ApiClient;
import app.ellatia.EllatiaDetailActivity;
import app.ellatia.EllatiaListActivity;
import app.ellatia.ExperienceWebActivity;
import app.ellatia.GameBannerActivity;
import app.task.ui.TaskNavigator;
import backend.Server;

/** The activity tab's unfinished tasks, short dramas and rewarded visits, from the tab as home opens it. */
public class ActivityJobsTest extends AppTest {

    private static View tabView(HomeActivity home, int id) {
        return home.getSupportFragmentManager().findFragmentByTag("Activity").requireView().findViewById(id);
    }

    /** The activity the screen started last, opened as the device opens it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Reads and removes the application-level queue, so each call consumes one start, whatever
        // screen made it.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static RecyclerView.ViewHolder row(Activity a, RecyclerView list, int position) {
        waitFor(() -> {
            // Each poll also lays the screen out, since rows bind only on layout.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the list's refresh runs on the clock
            layOut(a);
            return list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position);
    }

    /** A finger scrolling the page. */
    private static void scroll(View page) {
        long t = SystemClock.uptimeMillis();
        // A move and an up at the same instant and point form one short scroll gesture.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void aStartedTaskShowsUnderUnfinishedTasksAndOpensItsDetail() {
        logIn();
        HashMap<String, String> step = new HashMap<>();
        step.put("task_id", "501");
        step.put("step_id", "5011");
        // Reply code 0 means the server recorded step 5011 of task 501, so that task counts as
        // started.
        assertEquals(0, reply(cb -> ApiClient.getInstance().getTaskAction(step, cb)));
        HomeActivity home = homeOnTab(R.string.tab_activity);
        RecyclerView tasks = (RecyclerView) tabView(home, R.id.recyclerViewTask);
        RecyclerView.ViewHolder task = row(home, tasks, 0);
        assertEquals(View.VISIBLE, tabView(home, R.id.llayout_undone_list).getVisibility());
        assertEquals("Unfinished tasks", ((TextView) tabView(home, R.id.txt_task_title)).getText().toString());
        assertEquals("Kopi Cepat: order your first coffee", ((TextView) task.itemView.findViewById(R.id.item_un_finish_task_title_txt)).getText().toString());
        task.itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(TaskNavigator.class.getName(), detail.getComponent().getClassName());
        assertEquals(501L, detail.getLongExtra(TaskNavigator.KEY_TASK_ID, 0));
    }

    /** Home's relax zone to the drama list, a series, and its first episode, locked. */
    private EllatiaDetailActivity lockedEpisode() {
        HomeActivity home = homeOnTab(R.string.tab_activity);
        waitFor(() -> tabView(home, R.id.ll_relax_zone).getVisibility() == View.VISIBLE);
        tabView(home, R.id.iv_relax_zone).performClick();
        waitFor(() -> {
            // Idling the main looper each poll lets the tap's posted work run until a start is
            // queued.
            ShadowLooper.idleMainLooper();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        EllatiaListActivity list = next(home, EllatiaListActivity.class);
        // Row 1 of the drama list is the series whose first episode the tests expect to find
        // locked.
        row(list, list.findViewById(R.id.rv_play_let), 1).itemView.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        EllatiaDetailActivity detail = next(list, EllatiaDetailActivity.class);
        waitFor(() -> {
            layOut(detail);
            Dialog d = ShadowDialog.getLatestDialog();
            // The unlock prompt is the showing dialog that has an action button.
            return d != null && d.isShowing() && d.findViewById(R.id.action) != null;
        });
        return detail;
    }

    @Test
    public void aLockedEpisodeUnlocksForItsPointsAndPlays() {
        Server.User user = logIn();
        // 25 points against an unlock price of 20 leaves 5, which the last ledger entry shows as
        // -20.
        user.book("task", "earned", 25, 0);
        EllatiaDetailActivity detail = lockedEpisode();
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.with_points, 20), ((TextView) unlock.findViewById(R.id.body)).getText().toString());
        unlock.findViewById(R.id.action).performClick();
        PlayerView player = detail.findViewById(R.id.player_view);
        waitFor(() -> player.getPlayer() != null);
        assertEquals("https://media.service.example/ellatia/302/1.mp4",
                player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(5, user.points);
        assertEquals(-20, user.ledger.get(user.ledger.size() - 1).points);
    }

    @Test
    public void aShortBalanceRefusesTheUnlock() {
        Server.User user = logIn();
        user.book("task", "earned", 15, 0);
        EllatiaDetailActivity detail = lockedEpisode();
        ShadowDialog.getLatestDialog().findViewById(R.id.action).performClick();
        // A refusal leaves nothing to poll for, so the test waits one real second instead.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(((PlayerView) detail.findViewById(R.id.player_view)).getPlayer());
        assertEquals(15, user.points);
        // The only ledger entry is the 15-point booking, so the refused unlock added none.
        assertEquals(1, user.ledger.size());
    }

    /** Home's games entry to the game banners, and the first banner's visit page. */
    private ActivityController<ExperienceWebActivity> bannerVisit() {
        HomeActivity home = homeOnTab(R.string.tab_activity);
        RecyclerView entries = (RecyclerView) tabView(home, R.id.rv_banner);
        waitFor(() -> {
            layOut(home);
            // Tile 3 of the six opens the game banners.
            return entries.getAdapter().getItemCount() == 6 && entries.findViewHolderForAdapterPosition(3) != null;
        });
        entries.findViewHolderForAdapterPosition(3).itemView.performClick();
        GameBannerActivity banners = next(home, GameBannerActivity.class);
        row(banners, banners.findViewById(R.id.rv_game), 0).itemView.findViewById(R.id.rl_game_banner_img).performClick();
        Intent visit = shadowOf(banners).getNextStartedActivityForResult().intent;
        // The controller is returned so a test can drive the visit's lifecycle, as the early-leave
        // test does.
        return Robolectric.buildActivity(ExperienceWebActivity.class, visit).setup();
    }

    @Test
    public void aGameBannerVisitPaysOnceItsTimeIsCounted() {
        Server.User user = logIn();
        ExperienceWebActivity page = bannerVisit().get();
        // 60 s of experience, counted check seconds (20) at a time after the page opens or is scrolled.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
            scroll(page.findViewById(R.id.web_view));
        }
        // Two more seconds pass after the last scroll before the wait for the payout begins.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> user.points == 20);
        assertEquals("game", user.ledger.get(0).kind);
        // The server also counts the 20 points toward the user's daily banner total.
        assertEquals(20, user.bannerPointsToday);
    }

    @Test
    public void aVisitLeftBeforeItsTimePaysNothing() {
        Server.User user = logIn();
        ActivityController<ExperienceWebActivity> visit = bannerVisit();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        visit.get().findViewById(R.id.llayout_back).performClick();
        Intent result = shadowOf(visit.get()).getResultIntent();
        // The visit needs 60 s and 15 s have passed, so 60 − 15 = 45 s remain in the result.
        assertEquals(45, result.getIntExtra("key_current_remain_experience_seconds", 0));
        visit.pause().stop().destroy();
        // A further 60 s after the page is destroyed must not finish the count, so the user's
        // points stay at 0.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(0, user.points);
    }
}
