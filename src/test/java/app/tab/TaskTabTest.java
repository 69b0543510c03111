/*
 * Tests the task tab at two levels: its presenters called directly with recording proxy views, and
 * HomeActivity's task category pager driven through its rows. Each proxy call stores its first
 * argument in replies under the method's name, so a test waits for a key and then casts the stored
 * value. The UI tests wait for the pager's three pages, switch pages and find task rows by title
 * through row. row lays out home on every call, so rows bound since the last pass are seen. The
 * last test clears the active network before home starts.
 */
package app.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.task.mtab.TaskActionCallback;
import com.solnevo.money.duit.ui.task.mtab.TaskMtabCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ad.callback.HomeActivity;
import app.AppTest;
import app.task2.TaskCategories;
import app.task2.TaskListResponse;
import app.task.ui.TaskNavigator;
import app.util.PrefsHelper;
import com.solnevo.money.duit.ui.task.detail.adapter.StepContentAdapter;
import task.listener.TaskListPresenterImpl;
import task.listener.TaskPresenterImpl;

/** The task tab: its presenters (categories, a page of a category's tasks) and the tab on home opening a task. */
public class TaskTabTest extends AppTest {
    /**
     * Shared by every proxy made in one test. A later call of the same method name overwrites the
     * earlier argument, and a no-argument call stores null.
     */
    private final Map<String, Object> replies = new HashMap<>();

    /**
     * Builds a dynamic proxy that implements the callback interface, records each call into
     * replies and returns null from every method.
     */
    @SuppressWarnings("unchecked")
    private <T> T view(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            // A no-argument method still leaves its key present with a null value, so containsKey
            // sees that it was called.
            replies.put(m.getName(), args == null ? null : args[0]);
            return null;
        });
    }

    @Test
    public void loadsCategoriesAndTasks() {
        logIn();
        new TaskPresenterImpl(view(TaskMtabCallback.class)).loadTaskCategory();
        // Any reply will do here, because only the category presenter has been started.
        waitFor(() -> !replies.isEmpty());
        TaskCategories categories = (TaskCategories) replies.get("getTaskCategory");
        assertEquals(-1, categories.getCategories().get(0).getId());
        assertEquals("Apps", categories.getCategories().get(1).getName());
        new TaskListPresenterImpl(view(TaskActionCallback.class)).loadTaskList(10, -666, -666, 1);
        // Waits on this one key rather than on emptiness, because the map already holds the
        // category reply.
        waitFor(() -> replies.containsKey("getTaskList"));
        TaskListResponse page = (TaskListResponse) replies.get("getTaskList");
        assertEquals(2, page.getData().size());
        assertEquals(501, page.getData().get(0).getId());
        assertEquals(500, page.getData().get(0).getPoint());
    }

    @Test
    public void homeShowsTheTaskListAndATaskRowOpensItsDetail() {
        logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pages = home.findViewById(R.id.vp_task_category);
        // The pager's adapter and pages arrive after the categories load, so the test waits for
        // all three pages before selecting one.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        // ViewPager also keeps the neighbouring pages as children, so the loop below can see
        // several lists. It picks the one with two items whose second row is bound.
        pages.setCurrentItem(1);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            layOut(home);
            for (int i = 0; i < pages.getChildCount(); i++) {
                RecyclerView page = pages.getChildAt(i).findViewById(R.id.fragment_recycler_view);
                if (page.getAdapter().getItemCount() == 2 && page.findViewHolderForAdapterPosition(1) != null) list[0] = page;
            }
            return list[0] != null;
        });
        // Clicking the second row must start TaskNavigator with that task's id, 502, in the taskId
        // extra.
        list[0].findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskNavigator.class.getName(), detail.getComponent().getClassName());
        assertEquals(502, detail.getLongExtra("taskId", 0));
    }

    @Test
    public void aTaskStartedInTheDetailShowsUnderInProgressOnReturn() {
        logIn();
        // LoginActivity stores the config's disable_vpn; without a VPN the tab still reloads.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("key_is_disable_vpn", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pages = home.findViewById(R.id.vp_task_category);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        pages.setCurrentItem(1);
        // The row is looked up again on the next line because row relays out the views on each
        // call.
        waitFor(() -> row(home, pages, 1, "Kopi Cepat: order your first coffee") != null);
        row(home, pages, 1, "Kopi Cepat: order your first coffee").performClick();
        // The detail is started for a result, and that request is replayed below to hand the
        // result back to home.
        IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        TaskNavigator detail = Robolectric.buildActivity(TaskNavigator.class, opened.intent).setup().get();
        RecyclerView steps = detail.findViewById(R.id.rv_step_content);
        waitFor(() -> {
            layOut(detail);
            return steps.findViewHolderForAdapterPosition(0) != null;
        });
        // Step 1's row is bound, so its countdown (3 s) has started: let it run out.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ((StepContentAdapter.ViewHolder) steps.findViewHolderForAdapterPosition(0)).doTaskCLayout.performClick();
        // Step 2's action becoming enabled shows that step 1 was accepted, so the task is now
        // started.
        waitFor(() -> {
            layOut(detail);
            return steps.findViewHolderForAdapterPosition(1) != null
                    && ((StepContentAdapter.ViewHolder) steps.findViewHolderForAdapterPosition(1)).doTaskCLayout.isEnabled();
        });
        // Back press lets the detail set its result code and intent, which receiveResult then
        // delivers to home as the framework would.
        detail.onBackPressed();
        shadowOf(home).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        pages.setCurrentItem(0);
        // On return, the started task has to appear on the first category page.
        waitFor(() -> row(home, pages, 0, "Kopi Cepat: order your first coffee") != null);
    }

    @Test
    public void withNoNetworkTheTabShowsTheNoNetworkPage() {
        logIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, connectivity checks see the device as offline from the
        // moment home is built.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The no-network page, inflated by the tab, is still shown once the tab has resumed.
        ArrayList<View> shown = new ArrayList<>();
        // Collects every view in the window whose text equals the no-network string. Exactly one
        // match means the page is shown once, not stacked.
        home.getWindow().getDecorView().findViewsWithText(shown, home.getString(R.string.no_network), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    /** The row of the task with that title on the task tab's page of that category position, laid out; null when none. */
    private static View row(HomeActivity home, ViewPager pages, int position, String title) {
        // Layout comes first so rows bound since the last pass are counted as children.
        layOut(home);
        // getView is null until that page's fragment has a view, and then the method returns null.
        View page = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(position).getView();
        RecyclerView list = page == null ? null : page.findViewById(R.id.fragment_recycler_view);
        // Only laid-out children are scanned, so a row scrolled out of the list is reported as
        // null.
        for (int k = 0; list != null && k < list.getChildCount(); k++) {
            TextView name = list.getChildAt(k).findViewById(R.id.name_text_view);
            // contentEquals compares the CharSequence directly, so styled text does not need
            // toString.
            if (name != null && title.contentEquals(name.getText())) return list.getChildAt(k);
        }
        return null;
    }
}
