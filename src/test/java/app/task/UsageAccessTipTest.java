/*
 * Denies the app usage-stats access through AppOpsManager, opens TaskNavigator on task 501 and
 * lets step 1's countdown run out. Tapping its action then shows an ExchangeTipDialog instead of
 * running the step. Confirming the dialog starts the usage access settings screen for a result.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.task.detail.adapter.StepContentAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import androidx.recyclerview.widget.RecyclerView;

import app.AppTest;
import app.config.AppSession;
import app.exchange2.ExchangeTipDialog;
import app.task.ui.TaskNavigator;

/** A step whose run time is counted asks for usage access first when the app has none. */
public class UsageAccessTipTest extends AppTest {
    @Test
    public void aRunTimeStepWithoutUsageAccessShowsTheTipWhichOpensTheSettings() {
        Context app = RuntimeEnvironment.getApplication();
        // MODE_IGNORED for this uid and package is what the app reads as having no usage access.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // The session user is set before the activity is built, so the task loads for the
        // logged-in user.
        AppSession.getInstance().setUserId(logIn().id);
        TaskNavigator a = Robolectric.buildActivity(TaskNavigator.class,
                new Intent(app, TaskNavigator.class).putExtra(TaskNavigator.KEY_TASK_ID, 501L)).setup().get();
        RecyclerView steps = a.findViewById(R.id.rv_step_content);
        waitFor(() -> steps.getAdapter().getItemCount() > 0);
        // Four seconds of looper time run past step 1's countdown so its action can be tapped.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        layOut(a);
        ((StepContentAdapter.ViewHolder) steps.findViewHolderForAdapterPosition(0)).doTaskCLayout.performClick();
        // The latest dialog is the one the tap just showed.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(ExchangeTipDialog.class, tip.getClass());
        tip.findViewById(R.id.tv_click_confirm).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }
}
