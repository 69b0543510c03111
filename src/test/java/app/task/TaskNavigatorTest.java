/*
 * Opens TaskNavigator for one task of the test server and drives its step cards. It covers
 * countdown-gated actions, a step that opens a store page, and a screenshot step that goes to
 * review and pays later. It also covers the step image viewer and the new-user guide. open logs
 * in, sets the session user and fills the user and controller fields. Tests therefore read points
 * from user and pause or resume through controller only after open. card lays the activity out
 * before each lookup, so it reflects data bound since the last pass.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.task.detail.adapter.StepContentAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import app.AppTest;
import app.config.AppSession;
import app.task.ui.TaskImageViewerActivity;
import app.task.ui.TaskNavigator;
import app.util.PrefsHelper;
import backend.Server;

/** The task detail as the task list opens it, against the server stand-in. */
public class TaskNavigatorTest extends AppTest {
    /**
     * The server-side record for the logged-in user. Tests compare its points before and after an
     * action to see what the server credited.
     */
    private Server.User user;
    /**
     * Held so a test can pause and resume the same activity instance.
     */
    private ActivityController<TaskNavigator> controller;

    /**
     * Waits until the step list has items, so callers can read cards at once. Calling it again, as
     * the guide test does, logs in anew and replaces both fields.
     */
    private TaskNavigator open(long taskId) {
        user = logIn();
        AppSession.getInstance().setUserId(user.id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskNavigator.class).putExtra("taskId", taskId);
        controller = Robolectric.buildActivity(TaskNavigator.class, intent).setup();
        TaskNavigator a = controller.get();
        waitFor(() -> steps(a).getAdapter().getItemCount() > 0);
        return a;
    }

    private static RecyclerView steps(Activity a) {
        return a.findViewById(R.id.rv_step_content);
    }

    /** The step card at a position, laid out. */
    private static StepContentAdapter.ViewHolder card(Activity a, int position) {
        layOut(a);
        return (StepContentAdapter.ViewHolder) steps(a).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void showsTheTaskWithItsStepsAndBonus() {
        TaskNavigator a = open(501);
        assertEquals("Kopi Cepat: order your first coffee", ((TextView) a.findViewById(R.id.tv_task_title)).getText().toString());
        assertEquals("+550", ((TextView) a.findViewById(R.id.tv_task_points)).getText().toString());
        assertEquals(3, steps(a).getAdapter().getItemCount());
        assertEquals("Install Kopi Cepat from the store", card(a, 0).txtDescription.getText().toString());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_extra_bonus)).getAdapter().getItemCount());
    }

    @Test
    public void aFinishedCountdownEnablesTheActionAndTheStepOpensItsLink() {
        TaskNavigator a = open(501);
        // Before the countdown runs out, the first step's action is disabled, and a locked later
        // step is disabled too.
        assertFalse(card(a, 0).doTaskCLayout.isEnabled());
        assertFalse("a locked step can't be done", card(a, 1).doTaskCLayout.isEnabled());
        // Four seconds of looper time run past step 1's countdown.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(card(a, 0).doTaskCLayout.isEnabled());
        int before = user.points;
        card(a, 0).doTaskCLayout.performClick();
        // The store intent is read from the application's started activities, not the detail
        // activity's.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.kopicepat.app", store.getDataString());
        // Step 2 unlocks only after the server accepts step 1, which credits 100 points. Step 1's
        // action is then disabled, so it can't be done twice.
        waitFor(() -> card(a, 1) != null && card(a, 1).doTaskCLayout.isEnabled());
        assertEquals(before + 100, user.points);
        assertFalse(card(a, 0).doTaskCLayout.isEnabled());
    }

    @Test
    public void aFinishedCountdownDoesNotStartAgainWhenTheScreenComesBack() {
        TaskNavigator a = open(501);
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(card(a, 0).doTaskCLayout.isEnabled());
        // Back on the screen, the detail is loaded again and step 1 bound anew.
        AtomicBoolean reloaded = new AtomicBoolean();
        // Only onChanged is overridden, so the flag is set by a full data-set change, not by
        // item-range updates.
        steps(a).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded.set(true);
            }
        });
        // Pause then resume makes the screen load the detail again and rebind step 1.
        controller.pause().resume();
        waitFor(reloaded::get);
        layOut(a);
        // After one more second, a restarted countdown would still hold the action disabled, so an
        // enabled action shows the finished state was kept.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue("the action stays enabled", card(a, 0).doTaskCLayout.isEnabled());
    }

    @Test
    public void aSubmittedScreenshotGoesToReviewAndPaysAfterIt() throws Exception {
        // Task 502's first step takes a screenshot instead of a countdown.
        TaskNavigator a = open(502);
        card(a, 0).addImgRLayout.performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File shot = File.createTempFile("shot", ".jpg");
        // The content is three arbitrary bytes, so this test relies only on the picked Uri, not on
        // decoding an image.
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        // Picking a file is what enables the submit action.
        assertTrue(card(a, 0).doTaskCLayout.isEnabled());
        int before = user.points;
        card(a, 0).doTaskCLayout.performClick();
        waitFor(() -> card(a, 0) != null && "Under review".contentEquals(card(a, 0).txtStepWait.getText()));
        // Submitting alone credits nothing, because payment waits for the review.
        assertEquals(before, user.points);
        // This is real wall-clock sleep, unlike the looper idles elsewhere. Pause and resume then
        // reload the detail.
        Thread.sleep(2100);
        controller.pause().resume();
        // After review the user gains 200 for the step plus 30, 230 points in all.
        waitFor(() -> user.points == before + 200 + 30);
        waitFor(() -> a.getString(R.string.task_detail_step_status_completed).contentEquals(card(a, 0).txtFinishedAction.getText()));
    }

    @Test
    public void aPickedScreenshotIsDrawnInTheStep() throws Exception {
        TaskNavigator a = open(502);
        card(a, 0).addImgRLayout.performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File shot = File.createTempFile("shot", ".png");
        // A real 40×60 PNG is written so the picked file decodes to a bitmap, unlike the
        // three-byte file in the previous test.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", shot);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        // The drawable is set asynchronously, so the test waits until it becomes a BitmapDrawable.
        waitFor(() -> card(a, 0).pictureImg.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertNotNull(((android.graphics.drawable.BitmapDrawable) card(a, 0).pictureImg.getDrawable()).getBitmap());
    }

    @Test
    public void aStepImageOpensTheViewerWithItsCaptions() {
        TaskNavigator a = open(502);
        RecyclerView images = card(a, 0).recyclerViewStepImg;
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        TaskImageViewerActivity v = Robolectric.buildActivity(TaskImageViewerActivity.class, viewer).setup().get();
        // The first layout, a looper idle and a second layout let posted work bind the caption
        // before it is read.
        layOut(v);
        ShadowLooper.idleMainLooper();
        layOut(v);
        assertEquals("Tap five stars", ((TextView) v.findViewById(R.id.txt_desc)).getText().toString());
    }

    @Test
    public void aNewUserSeesTheDetailGuideOnce() {
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        // Marking the user as new is what makes the guide appear on the detail.
        prefs.putBoolean("key_is_new_user", true);
        TaskNavigator a = open(501);
        assertEquals(a.getString(R.string.guide_do_task_tip), ((TextView) a.findViewById(R.id.tips)).getText().toString());
        a.findViewById(R.id.tv_do_task_i_know).performClick();
        // Idling one second lets the guide's removal finish before the tips view is looked up.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(a.findViewById(R.id.tips));
        assertTrue(prefs.getBoolean("guide_task_detail_go"));
        // A second open reads guide_task_detail_go, now true, and shows no guide.
        assertNull("not again", open(502).findViewById(R.id.tips));
    }
}
